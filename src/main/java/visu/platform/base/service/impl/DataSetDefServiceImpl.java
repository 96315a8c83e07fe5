/*
 * Looks up dataset definitions through an injected DAO and turns one into a live dataset by
 * running a gather. getVSDataset reads the definition, fetches the schema base info for its
 * schemaId from CacheOperUtils, and wraps the gather service definition and the schema's columns
 * in a GatherContext. It hands that context to the IGatherDispatch and returns whatever dataset
 * the dispatch produces.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.IBaseGenericDao;
import com.techstar.framework.core.service.impl.BaseGenericService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDataSetDefDao;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.service.IDataSetDefService;
import visu.platform.base.support.CacheOperUtils;
import visu.platform.core.VSDataset;
import visu.platform.core.VSParameter;
import visu.platform.gather.GatherContext;
import visu.platform.gather.IGatherDispatch;

@Component("iDataSetDefService")
@PublishService
public class DataSetDefServiceImpl extends
		BaseGenericService<DatasetDefinition, String> implements
		IDataSetDefService {
	@Autowired
	private IDataSetDefDao dao;
	@Autowired
	private IGatherDispatch iGatherDispatch;

	/**
	 * Exposes the injected DAO as the generic DAO for the BaseGenericService base class.
	 */
	public IBaseGenericDao<DatasetDefinition, String> mainBussObjDao() {
		return dao;
	}

	@Override
	public DatasetDefinition getDatasetDinitionById(String id) {
		return dao.getDatasetDefinitionById(id);
	}

	@Override
	public List<DatasetDefinition> getAllDatasetDinition() {
		return dao.getAllDatasetDefinition();
	}

	/**
	 * Runs a gather for the definition with this id. The id must resolve to a definition, and the
	 * schema cache must hold info under its schemaId, or a NullPointerException is thrown before
	 * any gather starts.
	 */
	@Override
	@MethodProtoType
	public VSDataset getVSDataset(String id) {
		DatasetDefinition dsDef = getDatasetDinitionById(id);
		// Starts empty and is never filled here, so every gather issued from this method runs with
		// no parameters.
		Set<VSParameter> vsParameters = new HashSet<VSParameter>();
		SchemaBaseInfo baseInfo = CacheOperUtils.getSchemaBaseInfoById(dsDef
				.getSchemaId());
		GatherContext context = new GatherContext(dsDef.getGatherServiceDefinition(), 
				vsParameters,
				baseInfo.getColumns());
		VSDataset ds = iGatherDispatch.doGather(context);
		return ds;
	}

}
