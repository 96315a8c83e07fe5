/*
 * Deletes schemas and datasets through the DAO. After a dataset sync it clears the related cache
 * entries, so later reads miss the cache.
 */
package visu.platform.base.service.impl;

import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;

import java.util.Iterator;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.bean.SchemaSyncInfo;
import visu.platform.base.dao.ISchemaBaseInfoDao;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.service.ISchemaBaseInfoService;
import visu.platform.base.support.CacheObjectPreKey;
import visu.platform.support.CacheUtils;

@PublishService
@Component("iSchemaBaseInfoService")
public class SchemaBaseInfoServiceImpl implements ISchemaBaseInfoService {

	private ISchemaBaseInfoDao iSchemaBaseInfoDao;

	@Autowired
	public void setiSchemaBaseInfoDao(ISchemaBaseInfoDao iSchemaBaseInfoDao) {
		this.iSchemaBaseInfoDao = iSchemaBaseInfoDao;
	}

	@MethodProtoType
	public boolean delSchema(String schemaId) {
		return iSchemaBaseInfoDao.delSchema(schemaId);
	}

	@MethodProtoType
	public boolean delDataset(String datasetId) {
		return iSchemaBaseInfoDao.delDataset(datasetId);
	}
    
	@MethodProtoType
	public boolean syncAllDataset(SchemaSyncInfo info) {		
		// The DAO sync runs first. Then every cache key starting with the DatasetDefinition class
		// name is removed, followed by the single SchemaBaseInfo entry whose key is the
		// CacheObjectPreKey prefix for that class plus the schema id. Keys are cast to String.
		iSchemaBaseInfoDao.syncAllDataset(info);
		 
		//此处按类全名前缀移除缓存，属不精确操作
		Set keySet = CacheUtils.getKeys();
		for (Iterator it = keySet.iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(DatasetDefinition.class.getName()))
				CacheUtils.remove(key);
		}			
		CacheUtils.remove(CacheObjectPreKey
				.getPreNameByClassName(SchemaBaseInfo.class.getName())
				+ info.getSchemaid());
		
		// Returns true whenever no exception escapes; the outcome of the DAO sync is not checked.
		return true;
	}

}
