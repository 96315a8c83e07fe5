/*
 * Publishes a pre-compute template only while the number of distinct published templates is below
 * a fixed cap, saving it through the framework CRUD service. It also exports the data sources of
 * all stored instances as one flat list. The DAO is injected by Spring, while the CRUD service is
 * fetched from the ServiceLocator on first use and then reused.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.components.crud.service.ICRUDService;
import com.techstar.framework.core.service.ServiceLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IVSDataSourceInstanceDao;
import visu.platform.base.entity.ReveTemplate;
import visu.platform.base.entity.VSDataSourceInstance;
import visu.platform.base.service.IVSDataSourceInstanceService;
import visu.platform.revelation.bean.VSDataSource;

@Component("iVSDataSourceInstanceService")
public class VSDataSourceInstanceServiceImpl implements IVSDataSourceInstanceService {
  
	/**
	 * Cap on distinct published pre-compute templates, checked by publishPreComputeTemplate before
	 * any save.
	 */
	private final static int maxPreComputePicture = 40;
	private ICRUDService iCRUDService;
	private IVSDataSourceInstanceDao iVSDataSourceInstanceDao;

	public ICRUDService getICRUDService () {
		if (iCRUDService == null) {
			iCRUDService = (ICRUDService)ServiceLocator.getInstance().getService("iCRUDService");
		}
		return iCRUDService;
	}
	
	@Autowired
	public void setiVSDataSourceInstanceDao(IVSDataSourceInstanceDao iVSDataSourceInstanceDao) {
		this.iVSDataSourceInstanceDao = iVSDataSourceInstanceDao;
	}

	@Override
	public void publishPreComputeTemplate(ReveTemplate reveTemplate) {
		List<String> preComputePictureIds = iVSDataSourceInstanceDao.getPublishedPreComTemplateIds();
		// Duplicate ids from the DAO are collapsed so the cap counts templates, not rows. For
		// example, 40 distinct ids rejects the call with a RuntimeException and nothing is saved,
		// while 39 lets the save go ahead.
		Set<String> preComputePictureIdSet = new HashSet<String>();
		preComputePictureIdSet.addAll(preComputePictureIds);
		int preComputePictureNum = preComputePictureIdSet.size();
		if(preComputePictureNum >= maxPreComputePicture) {
			throw new RuntimeException("已发布画面数达到最大许可数，不能再发布,请联系管理员.");
		}
		getICRUDService().saveOrUpdateObject(reveTemplate);
	}

	@Override
	public List<VSDataSource> exportPreComputeVSDataSource() {
		List<VSDataSourceInstance> instances = iVSDataSourceInstanceDao.getVSDataSourceInstances();
		List<VSDataSource> vsDataSources = new ArrayList<VSDataSource>();
		for(VSDataSourceInstance vsDataSourceInstance: instances) {
			// Each instance contributes its whole list, in instance order, so the result may hold
			// the same data source more than once.
			vsDataSources.addAll(vsDataSourceInstance.getInstances());
		}
		return vsDataSources;
	}
}
