/*
 * Published service for desktop page resources that passes role and user queries, and the saving
 * of a role's page list, straight to an injected IDeskResouceDao without checking or changing the
 * arguments.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDeskResouceDao;
import visu.platform.base.entity.DeskTopVisuPage;
import visu.platform.base.service.IDeskResouceService;

@PublishService
@Component("iDeskResouceService")
public class DeskResouceServiceImpl implements IDeskResouceService {
	//当前对象注入iDeskResouceDao此操作对象用来操作数据
	private IDeskResouceDao iDeskResouceDao;
	public IDeskResouceDao getiDeskResouceDao() {
		return iDeskResouceDao;
	}
	@Autowired
	public void setiDeskResouceDao(IDeskResouceDao iDeskResouceDao) {
		this.iDeskResouceDao = iDeskResouceDao;
	}
	/**
	 * 根据类型和角色来获得桌面页面
	 */
	@MethodProtoType
	@Override
	public List<DeskTopVisuPage> queryDeskTopPage(int typeid,String roleid) {
		// typeid and roleid go to the DAO unchanged; filtering and any null handling are left to
		// the DAO.
		return iDeskResouceDao.queryDeskTopPage(typeid,roleid);
	}
	/**
	 * 读取当前用户桌面资源
	 */
	@MethodProtoType
	@Override
	public List<DeskTopVisuPage> ReadDeskPage(String userid) {
		return iDeskResouceDao.ReadDeskPage(userid);
	}
	/**
	 * 保存角色配置的页面资源
	 */
	@MethodProtoType
	@Override
	public void savePageAndResouce(String roleid, List<String> rolepageids,
			int type) {
		// Arguments are forwarded in the order roleid, rolepageids, type; whether existing
		// assignments are replaced is decided by the DAO.
		iDeskResouceDao.savePageAndResouce(roleid,rolepageids,type);
	}
}
