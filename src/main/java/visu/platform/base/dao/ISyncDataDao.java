/*
 * Declares the data access for migrating schemas and related tables into this space. Lookups
 * return raw Lists or Strings. Count methods report how many matching rows exist, for the
 * existence checks their comments describe. They sit beside add and update methods for the same
 * tables: jhop, schematable, schema storages, column defines, store mappings, demension types and
 * migrated tables. Times and migration ids travel as Strings. creatTable, toUpdateSchema and
 * upDemension each take a SQL string from the caller.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

/**
 * Extends the generic DAO parameterized with Object and String, so the inherited methods are not
 * bound to one entity type.
 */
public interface ISyncDataDao extends IBaseGenericDao<Object,String>{

	/** 获取schema总数*/
	public Integer getCountOfschema();
	/**
	 * 插入默认方案0si数据
	 */
	public void addDefaultSchema();

	/** 获取用户所有表名*/
	public List getTablename();

	/** 查询当前空间是否存在目的空间的表*/
	public int getCountByname(String name);

	/**
	 * 添加当前表jhop表中
	 */
	public void addJhop(String name, String intefaceList);

	/** 判断SA_RT_SCHEMATABLE中是否存在表*/
	public int countSchematable(String tableName);
	/**
	 * 向 SA_RT_SCHEMATABLE 表中插入数据
	 */
	public void addSchematable(String schemaId, String tablename);
	/** 判断当前用户下表个数*/
	public int countUsertable(String tableName);

	/**
	 * 创建空间中没有的表
	 */
	public void creatTable(String sql);
	
	/** 获取模板方案属性的UUID**/
	public List getIndextemplate();

	/** 判断SA_SYS_SCHEMASTORAGES 方案个数*/
	public int countVisuSchema(String schemaId);

	/** 获取jhop数据*/
	public List getJhopId(String schemaId);
	/**
	 * 向 SA_SYS_SCHEMASTORAGES 表中插入数据
	 */
	public void toAddSchema(String storage, String tableName, String remarks, String migrationId, String migrationTime);
	/**
	 * 更新SA_SYS_STORAGEREFS 表中的综合索引
	 */
	public void toUpdateSchema(int count, String storage, String sql, String migrationId);

	/** 获取SA_SYS_SCHEMASTORAGES 表中的schemaid*/
	public int countNum(String name);

	/**
	 * 更新SA_SYS_SCHEMASTORAGES表 的迁移时间 如果数量为空 则全是全量
	 */
	public void toUpdateTime(String storage, String migrationTime);

	/** 获取 SA_SYS_TEMPLATEATTRS 表数据*/
	public List getListtemplateattr();

	/** 判断SA_SYS_TEMPLATEATTRS表中是否存在数据*/
	public int countTemplateAttr(String storage);
	/**
	 * 向 SA_SYS_COLUMNDEFINES 表中插入数据
	 */
	public void addColumndefine(String storage, String att_code, String name, String kind, String rem, String length, String migrationId);
	/** 获取 SA_SYS_STOREMAPPINGS 表中 数据*/
	public List getListSchema(String storage);
	/**
	 * 向SA_SYS_STOREMAPPINGS表中 插入数据
	 */
	public void addStoremapping(String att_code, String storage, String value, String id);
	/**
	 * 更新 SA_SYS_COLUMNDEFINES 表中 数据
	 */
	public void toUpdateColumn(String att_code, String name, String kind, String rem, String length, String migrationId);

	/**
	 * Takes the migration id and a system date as Strings, like the other time arguments here, so
	 * formatting them is left to the caller.
	 */
	public void toupdatSysdate(String migrationId, String sysdate);

	/** 获取jhop类型表 名称*/
	public List getDemensionType();

	/** 判断(区分)SA_JSITE_DEMENSIONTYPE表中中是否存在数据*/
	public int countDemensionType(String id);

    /**
     * 向JSITE_DEMENSIONTYPE表中插入数据
     */
    public void addDemensionType(String id, String name);

	/** 更新JSITE_DEMENSIONTYPE表中的数据*/
	public void upDemensionType(String id, String name);

	/** 获取jhop类型表 名称*/
	public List getDemension();

	/** 查询当前表中是否存在数据*/
	public int countDemension(String tableName);
	/**
	 * 向当前迁移过来的表中插入数据
	 */
	public void addDemension(String tableName, String nameEn, String idDataType, String remarks, String migration, String jhopId);

	/**
	 * 更新当前迁移的数据表中的数据
	 */
	public void upDemension(String jhopId, String sql, String tableName, String migrationId, String time);

	/**更新当前迁移的数据表中迁移的时间*/
	public void upDemensionTime(String tableName, String time);

}
