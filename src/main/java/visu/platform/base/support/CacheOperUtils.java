/*
 * Static cache front over CacheUtils for dimensions, dimension groups, schemas, dataset
 * definitions, system parameters, database metadata and per-template data-source lists. Most keys
 * are the class name, an underscore and the id, and the add methods build the same keys the
 * getters read. The getById methods share one pattern: under the lock ReentrantLockHelper returns
 * for the id, they read the cache, and on a miss they fetch the DAO from the ServiceLocator, load
 * the object and store a non-null result. CacheReset empties everything and repopulates it through
 * the CacheLoadService.
 */
package visu.platform.base.support;

import com.techstar.framework.core.service.ServiceLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.collections.CollectionUtils;

import visu.platform.base.dao.IDataSetDefDao;
import visu.platform.base.dao.IDatabaseMetaDao;
import visu.platform.base.dao.IDemensionDao;
import visu.platform.base.dao.IDemensionGroupDao;
import visu.platform.base.dao.ISchemaBaseInfoDao;
import visu.platform.base.dao.ISystemVariableDao;
import visu.platform.base.entity.DatabaseMetaInfo;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionGroup;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.SchemaTimerTask;
import visu.platform.base.provider.CacheLoadService;
import visu.platform.core.VSParameter;
import visu.platform.core.log.DebugLogProxyFactory;
import visu.platform.core.log.LogWriter;
import visu.platform.revelation.bean.VSDataSource;
import visu.platform.support.CacheUtils;

/**
 * 数据缓存相关操作
 * 
 */
public class CacheOperUtils {

	private static LogWriter log = DebugLogProxyFactory.createMultiLevelLog();

	public static CacheLoadService cacheLoadService = null;

	private static IDemensionDao iDemensionDao = null;

	private static IDemensionGroupDao iDemensionGroupDao = null;

	private static ISchemaBaseInfoDao iSchemaBaseInfoDao = null;

	public static IDataSetDefDao iDataSetDefDao = null;

	public static ISystemVariableDao iSystemVariableDao = null;

	/**
	 * Cache key of a map keyed by dataset id; removeDatasetDefinitionById deletes entries from it.
	 */
	public static final String datasetMonitorMap_Key = "monitorDatasetMap";

	public static final String UNDERLINE_SEP = "_";

	/**
	 * Prefix for per-template VSDataSource lists; the key is this prefix directly followed by the
	 * template id, with no extra underscore.
	 */
	public static final String VADATACACHE = "PrecomputeVsData_";

	/**
	 * 重置所有缓存内容
	 */
	public static void CacheReset() {
		// Clearing comes before loading; reversing the order would wipe what load() had just
		// filled in.
		CacheUtils.clear();
		cacheLoadService = (CacheLoadService) ServiceLocator.getInstance().getService(
					"cacheLoadService");
		cacheLoadService.load();
	}

	/**
	 * 将对象加入缓存
	 * 
	 * @param className
	 *            对象类型
	 * @param classId
	 *            对象标识
	 * @param obj
	 *            对象
	 */
	public static void addObject(String className, String classId, Object obj) {
		if (obj != null) {
			// The key is className + "_" + classId; an empty className gives a key of just the id,
			// because the prefix becomes empty. A null obj is ignored.
			String key = CacheObjectPreKey.getPreNameByClassName(className) + classId;
			CacheUtils.put(key, obj);
		}
	}

	/**
	 * 将指标加入缓存
	 * 
	 * @param demension
	 */
	public static void addDemension(Demension demension) {
		if (demension != null) {
			// The prefix comes from the runtime class, so getDemensionById finds this entry only
			// when the object's class is exactly Demension.
			CacheUtils.put(CacheObjectPreKey.getPreNameByInstance(demension) + demension.getId(),
					demension);
		}
	}

	/**
	 * 根据ID返回指标
	 * 
	 * @param id
	 */
	public static Demension getDemensionById(String id) {
		// The lock is taken before the try, so finally only unlocks a lock that is actually held;
		// the cache check, DAO load and put all run under it.
		ReentrantLock lock = ReentrantLockHelper.getShareLock(id);
		lock.lock();
		try {
			String key = CacheObjectPreKey.getPreNameByClassName(Demension.class.getName()) + id;
			Demension demension = (Demension) CacheUtils.get(key);
			if (demension != null) {
				return demension;
			}
			iDemensionDao = (IDemensionDao) ServiceLocator.getInstance().getService("iDemensionDao");
			Demension loadedDemension = iDemensionDao.getDemensionById(id);
			// A missing dimension is not cached, so each later call for that id reaches the DAO
			// again.
			if (loadedDemension == null) {
				return null;
			}
			CacheUtils.put(key, loadedDemension);
			return loadedDemension;
		} finally {
			lock.unlock();
		}
	}

	public static void addDemensionGroup(DemensionGroup demensionGroup) {
		if (demensionGroup != null) {
			CacheUtils.put(CacheObjectPreKey.getPreNameByClassName(DemensionGroup.class.getName())
					+ demensionGroup.getId(), demensionGroup);
		}
	}

	public static void addDemGroup_DemIds_List(HashMap demGroupId_DemIds_KeyValue_Map) {
		if (demGroupId_DemIds_KeyValue_Map != null) {
			Set demGroupIds = demGroupId_DemIds_KeyValue_Map.keySet();
			for (Iterator it = demGroupIds.iterator(); it.hasNext();) {
				String demGroupId = (String) it.next();
				List<String> demIds = (List<String>) demGroupId_DemIds_KeyValue_Map.get(demGroupId);
				// Each group's id list is stored under "demensionIds_" plus the group id; a
				// non-String map key fails the cast.
				CacheUtils.put("demensionIds_" + demGroupId, demIds);
			}
		}
	}

	public static List<String> getDemIdsByDemGroupId(String demGroupId) {
		// Reads the group's ids from the DAO on every call rather than from the "demensionIds_"
		// entries; only the DAO reference is kept after the first lookup.
		if (iDemensionGroupDao == null) {
			iDemensionGroupDao = (IDemensionGroupDao) ServiceLocator.getInstance().getService(
					"iDemensionGroupDao");
		}
		return iDemensionGroupDao.getDemensionIds(demGroupId);
	}

	public static void removeDemIdsByDemGroupId(String demGroupId) {
		CacheUtils.remove("demensionIds_" + demGroupId);
	}

	public static List<String> getDemIdsByDemTypeId(String demTypeId) {
		// Results are cached per type id under "demensionTypeId_"; on a miss the DAO result is
		// stored as returned, without a null check.
		List<String> demIds = (List<String>) CacheUtils.get("demensionTypeId_" + demTypeId);
		if (demIds == null) {
			iDemensionDao = (IDemensionDao) ServiceLocator.getInstance().getService("iDemensionDao");
			demIds = iDemensionDao.getAllDemensionID(demTypeId);
			CacheUtils.put("demensionTypeId_" + demTypeId, demIds);
		}
		return demIds;
	}

	public static void removeDemensionGroupById(String id) {
		// Builds the same key as getPreNameByClassName for DemensionGroup plus the id, so it
		// removes what addDemensionGroup and getDemensionGroupById stored.
		CacheUtils.remove(DemensionGroup.class.getName() + "_" + id);
	}

	public static DemensionGroup getDemensionGroupById(String id) {
		ReentrantLock lock = ReentrantLockHelper.getShareLock(id);
		lock.lock();
		try {
			DemensionGroup demensionGroup = (DemensionGroup) CacheUtils.get(DemensionGroup.class
					.getName()
					+ "_" + id);
			if (demensionGroup != null) {
				return demensionGroup;
			}
			iDemensionGroupDao = (IDemensionGroupDao) ServiceLocator.getInstance().getService(
					"iDemensionGroupDao");
			DemensionGroup loadedDemensionGroup = iDemensionGroupDao.getDemensionGroupById(id);
			if (loadedDemensionGroup == null) {
				return null;
			}
			// Stores the group under the loaded object's own id, which matches the lookup key only
			// when the DAO returns a group with the requested id.
			CacheUtils.put(
					DemensionGroup.class.getName() + "_" + loadedDemensionGroup.getId(),
					loadedDemensionGroup);
			return loadedDemensionGroup;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 加模型信息;
	 * 
	 * @param schemaBaseInfo
	 */
	public static void addSchemaBaseInfo(SchemaBaseInfo schemaBaseInfo) {
		if (schemaBaseInfo != null) {
			CacheUtils.put(SchemaBaseInfo.class.getName() + "_" + schemaBaseInfo.getId(),
					schemaBaseInfo);
		}
	}

	/**
	 * 移除对应的模型定义的信息
	 */
	public static void removeIndexById(String id) {
		// Removes the schema entry, using the same key shape that addSchemaBaseInfo builds.
		CacheUtils.remove(SchemaBaseInfo.class.getName() + "_" + id);
	}

	/**
	 * 得到模型信息
	 * 
	 * @param id
	 */
	public static SchemaBaseInfo getSchemaBaseInfoById(String id) {
		ReentrantLock lock = ReentrantLockHelper.getShareLock(id);
		lock.lock();
		try {
			String key = CacheObjectPreKey.getPreNameByClassName(SchemaBaseInfo.class.getName())
					+ id;
			SchemaBaseInfo schemaBaseInfo = (SchemaBaseInfo) CacheUtils.get(key);
			if (schemaBaseInfo != null) {
				log.logDetail("从缓存中获取SCHEMA，key = " + key);
				return schemaBaseInfo;
			} else {
				log.logDetail("未能从缓存中获取SCHEMA，key = " + key);
			}
			iSchemaBaseInfoDao = (ISchemaBaseInfoDao) ServiceLocator.getInstance().getService(
					"iSchemaBaseInfoDao");
			SchemaBaseInfo loadedSchemaBaseInfo = iSchemaBaseInfoDao.loadSchemaBaseInfo(id);
			// A null load is returned but not cached, so the next call tries the DAO again.
			if (null != loadedSchemaBaseInfo) {
				CacheUtils.put(key, loadedSchemaBaseInfo);
			}
			return loadedSchemaBaseInfo;
		} finally {
			lock.unlock();
		}
	}

	public static List<String> getDatasetIdList(String schemaId) {
		List<String> ls = (List<String>) CacheUtils.get("datasetidsOfSchemaId_" + schemaId);
		// An empty cached list counts as a miss, and an empty DAO result is not stored, so a
		// schema with no datasets queries the DAO on every call.
		if (CollectionUtils.isEmpty(ls)) {
			iSchemaBaseInfoDao = (ISchemaBaseInfoDao) ServiceLocator.getInstance().getService(
					"iSchemaBaseInfoDao");
			ls = iSchemaBaseInfoDao.getDatasetIdsBySchemaId(schemaId);
			if (CollectionUtils.isNotEmpty(ls)) {
				CacheUtils.put("datasetidsOfSchemaId_" + schemaId, ls);
			}
		}
		return ls;
	}

	/**
	 * 加入数据集定义
	 * 
	 * @param datasetDefinition
	 */
	public static void addDatasetDefinition(DatasetDefinition datasetDefinition) {
		if (datasetDefinition != null) {
			// Keyed by runtime class name plus id, which matches getDatasetDefinitionById's key
			// when the class is exactly DatasetDefinition.
			CacheUtils.put(CacheObjectPreKey.getPreNameByInstance(datasetDefinition)
					+ datasetDefinition.getId(), datasetDefinition);
		}
	}

	/**
	 * 根据数据集ID删除缓存
	 * 
	 * @param id
	 */
	public static void removeDatasetDefinitionById(String id) {
		CacheUtils.remove(DatasetDefinition.class.getName() + "_" + id);
		// After the definition is dropped, its id is also removed from the monitor map, and the
		// map is put back so the cache holds the changed map.
		HashMap datasetMonitorMap = (HashMap) CacheUtils.get(datasetMonitorMap_Key);
		if (datasetMonitorMap != null) {
			datasetMonitorMap.remove(id);
			CacheUtils.put(datasetMonitorMap_Key, datasetMonitorMap);
		}
	}

	/**
	 * 取得数据集定义
	 * 
	 * @param id
	 */
	public static DatasetDefinition getDatasetDefinitionById(String id) {
		ReentrantLock lock = ReentrantLockHelper.getShareLock(id);
		lock.lock();
		try {
			String key = CacheObjectPreKey.getPreNameByClassName(DatasetDefinition.class.getName())
					+ id;
			DatasetDefinition datasetDefinition = (DatasetDefinition) CacheUtils.get(key);
			if (datasetDefinition != null) {
				log.logDetail("从缓存中获取数据集定义，key = " + key);
				return datasetDefinition;
			} else {
				log.logDetail("未能从缓存中获取数据集定义，key = " + key);
			}
			iDataSetDefDao = (IDataSetDefDao) ServiceLocator.getInstance().getService(
					"iDataSetDefDao");
			DatasetDefinition datasetDef = iDataSetDefDao.getDatasetDefinitionById(id);
			if (datasetDef == null) {
				return null;
			}
			CacheUtils.put(key, datasetDef);
			return datasetDef;
		} finally {
			lock.unlock();
		}
	}

	public static void addVSParameter(VSParameter vsParameter) {
		if (null != vsParameter) {
			// Parameters are keyed by name, not id, matching getVSParameterByName.
			CacheUtils.put(CacheObjectPreKey.getPreNameByInstance(vsParameter)
					+ vsParameter.getName(), vsParameter);
		}
	}

	public static VSParameter getVSParameterByName(String name) {
		// Locks on the parameter name, the same value used in the key.
		ReentrantLock lock = ReentrantLockHelper.getShareLock(name);
		lock.lock();
		try {
			String key = CacheObjectPreKey.getPreNameByClassName(VSParameter.class.getName())
					+ name;
			VSParameter vsParameter = (VSParameter) CacheUtils.get(key);
			if (vsParameter != null) {
				return vsParameter;
			}
			iSystemVariableDao = (ISystemVariableDao) ServiceLocator.getInstance().getService(
					"iSystemVariableDao");
			VSParameter loadedVsParameter = iSystemVariableDao.getVSParameterByName(name);
			if (loadedVsParameter == null) {
				return null;
			}
			CacheUtils.put(key, loadedVsParameter);
			return loadedVsParameter;
		} finally {
			lock.unlock();
		}
	}

	public static void addIndexTask(SchemaTimerTask schemaTimerTask) {
		if (null != schemaTimerTask) {
			CacheUtils.put(SchemaTimerTask.class.getName() + "_" + schemaTimerTask.getId(),
					schemaTimerTask);
		}
	}

	public static DatabaseMetaInfo getDatabaseMetaInfoById(String dbMetaId) {
		ReentrantLock lock = ReentrantLockHelper.getShareLock(dbMetaId);
		lock.lock();
		try{
			DatabaseMetaInfo info = null;
			// Unlike the other getters, this key is built directly from the class name rather than
			// through CacheObjectPreKey, with the same result.
			String key = DatabaseMetaInfo.class.getName() + "_" + dbMetaId;
			info = (DatabaseMetaInfo) CacheUtils.get(key);
			if (null == info) {
				IDatabaseMetaDao dao = (IDatabaseMetaDao) ServiceLocator.getInstance().getService(
						"iDatabaseMetaDao");
				info = dao.getDbMetaById(dbMetaId);
				if (null != info) {
					CacheUtils.put(key, info);
				}
			}
			return info;
		}finally{
			lock.unlock();
		}
		
	}

	public static void addSchemaTableInfo(SchemaTableInfo schemaTableInfo) {
		if (null != schemaTableInfo) {
			// The table name is upper-cased in the key, so lookups must use the upper-case name; a
			// null name throws NullPointerException.
			CacheUtils.put(SchemaTableInfo.class.getName() + "_"
					+ schemaTableInfo.getName().toUpperCase(), schemaTableInfo);
		}
	}
	public static void addVSDataSourceList(List<VSDataSource> dataList,String templateId){
		if (null != dataList) {
			// A null list is not stored, which leaves any earlier list for the template in place.
			CacheUtils.put(VADATACACHE+templateId, dataList);
		}
	}
	public static List<VSDataSource> getVSDataSourceList(String templateId){
		String key = VADATACACHE+templateId;
		// Returns null when nothing is cached for the template; there is no DAO fallback.
		List<VSDataSource> dataList = (List<VSDataSource>) CacheUtils.get(key);
		return dataList;
	}
	public static void removeVSDataSourceList(String templateId) {
		CacheUtils.remove(VADATACACHE+templateId);
	}
}
