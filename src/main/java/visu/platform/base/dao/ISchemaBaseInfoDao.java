/*
 * Loads and deletes SchemaBaseInfo records and their linked datasets. Schemas are loaded singly,
 * by a list of ids, or all at once, with a separate migration variant. Dataset ids and definitions
 * are looked up per schema, and SchemaSyncInfo changes are applied across datasets. Session
 * clearing and a category lookup by id are included.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;

import visu.platform.base.bean.SchemaSyncInfo;
import visu.platform.base.entity.DatasetDefinition;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaCategory;

/**
 * 方案数据访问接口
 * 
 */
public interface ISchemaBaseInfoDao extends IBaseGenericDao<SchemaBaseInfo, String> {
    /**
     * 加载所有的方案对象
     * 
     * @return 方案列表
     */
    List<SchemaBaseInfo> loadAllSchemaBaseInfo();

     /**
     * 根据ID加载方案
     * 
     * @param schemaid ID
     * @return 方案
     */
     SchemaBaseInfo loadSchemaBaseInfo(String schemaid);
     
     /**
      * A separate load path from loadSchemaBaseInfo for the same kind of id, returning the same
      * type.
      */
     SchemaBaseInfo loadSchemaMigration(String schemaid);

     /**
      * The outcome is returned as a boolean, as with delDataset.
      */
     boolean delSchema(String schemaId);

    /**
     * 根据方案id获取(定时存库)与其关联的数据服务集合。
     * 
     * @param schemaId 方案id
     * @return 数据服务集合
     */
    public List<String> getDatasetIdsBySchemaId(final String schemaId);
    
    /**
     * 根据方案id获取(定时存库)与其关联的数据服务  集合。
     * 
     * @param schemaId 方案id
     * @return 数据服务集合
     */
    public List<DatasetDefinition> getDatasetListBySchemaId(final String schemaId);
    
    /**
     * 根据IDs加载方案对象
     * @param schemaIds IDs
     */
    public List<SchemaBaseInfo> getSchemaBaseInfos(List<String> schemaIds);

    /**
     * 删除dataset对象
     * @param id ID
     */
    boolean delDataset(String id);

    /**
     * The no-argument overload of getSchemaBaseInfos, which takes no id filter.
     */
    List<SchemaBaseInfo> getSchemaBaseInfos();

    /**
     * Takes the whole SchemaSyncInfo, with its schema id, changes and removed column codes, and
     * answers with one boolean.
     */
    boolean syncAllDataset(SchemaSyncInfo syncInfo);
    
	/**
	 * Unlike the other deletes here, it takes a JDBC Connection and Statement from the caller
	 * along with the ids.
	 */
	void delMigrSchema(List<String> schemaIds, Connection connection,
			Statement statement);
	
	public void clearSession();
	/**
	 * Returns a single SchemaCategory for the given id.
	 */
	public SchemaCategory getSchemaCategorys(String id);

}
