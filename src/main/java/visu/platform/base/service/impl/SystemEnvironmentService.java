/*
 * Exposes create, read, update and delete for system environment entries and system variables as
 * published service methods, each delegating unchanged to its DAO. After Spring initialization a
 * background thread waits 40 seconds and then sets the system-status JVM property to ready, so
 * code reading that property sees the ready value only once the delay has passed.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISystemEnvironmentDao;
import visu.platform.base.dao.ISystemVariableDao;
import visu.platform.base.entity.SystemEnvironment;
import visu.platform.base.entity.SystemVariable2Front;
import visu.platform.base.service.ISystemEnvironmentService;
import visu.platform.support.VisuConstants;

@Component("iSystemEnvironmentService")
@PublishService
public class SystemEnvironmentService implements ISystemEnvironmentService,InitializingBean {
	/**
	 * Fields are injected directly, while the setters below also allow assigning the DAOs by hand.
	 */
	@Autowired
	private ISystemEnvironmentDao iSystemEnvironmentDao;
	@Autowired
	private ISystemVariableDao iSystemVariableDao;
	@MethodProtoType
	public List<SystemEnvironment> queryAllSystemEnvironment() {  
		return iSystemEnvironmentDao.queryAllSystemEnvironment();
	}
	@MethodProtoType
	public List<SystemEnvironment> querySystemEnvironment(List<String> ids) {
		return iSystemEnvironmentDao.querySystemEnvironment(ids);
	}
	@MethodProtoType
	public boolean saveOrUpdateSystemEnvironment(List<SystemEnvironment> systemEnvironments) {
		return iSystemEnvironmentDao.saveOrUpdateSystemEnvironment(systemEnvironments);
	}
	@MethodProtoType
	public boolean delSystemEnvironment(List<SystemEnvironment> systemEnvironments) {
		return iSystemEnvironmentDao.delSystemEnvironment(systemEnvironments);
	}	
	@MethodProtoType
	public List<SystemVariable2Front> queryAllSystemVariable() {  
		return iSystemVariableDao.queryAllSystemVariable();
	}
	@MethodProtoType
	public List<SystemVariable2Front> querySystemVariable(List<String> ids) {
		return iSystemVariableDao.querySystemVariable(ids);
	}
	@MethodProtoType
	public boolean saveOrUpdateSystemVariable(List<SystemVariable2Front> systemVariable2Fronts) {
		return iSystemVariableDao.saveOrUpdateSystemVariable(systemVariable2Fronts);
	}
	@MethodProtoType
	public boolean delSystemVariable(List<SystemVariable2Front> systemVariable2Fronts) {
		return iSystemVariableDao.deleteSystemVariable(systemVariable2Fronts);
	}
	public void setiSystemEnvironmentDao(ISystemEnvironmentDao iSystemEnvironmentDao) {
		this.iSystemEnvironmentDao = iSystemEnvironmentDao;
	}	
	public void setiSystemVariableDao(ISystemVariableDao iSystemVariableDao) {
		this.iSystemVariableDao = iSystemVariableDao;
	}	
	@Override
	public void afterPropertiesSet() throws Exception {
		// The wait runs off the initialization thread, so afterPropertiesSet returns immediately;
		// an interrupted sleep is printed and the ready status is then set early.
		Thread t = new Thread(){
			@Override
			public void run() {
				try {
					// 等待40秒
					Thread.sleep(40000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// System properties are JVM-wide, so this status is visible to every component in
				// the same process.
				System.setProperty(VisuConstants.SYSTEM_STATUS, VisuConstants.SYSTEM_STATUS_READY);
			}
		};
		t.start();
	}
}
