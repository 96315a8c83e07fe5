package visu.platform.base.service;

import java.util.List;

import visu.platform.base.entity.OptiTableTimerGroup;
import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.TableColumn;
import visu.platform.base.entity.TableIndex;

/**
 * 实时数据管理 所有表检验接口
 * @Title: ISchemaStoreTableService.java
 * @Package visu.platform.base.service
 */
public interface ISchemaStoreTableService {
	/**
	 * 根据参数来生成表结构，不包括索引
	 * @param tableInfos 所有生成表的参数集合
	 * @return 所有生成表的ddl语句集合
	 */
	public List<String> creat_SchemaStoreTable(List<SchemaTableInfo> tableInfos);
	/**
	 * 根据参数来生成表结构和主键索引
	 * @param tableInfos 生成所有表的参数集合
	 * @return 所有生成表的ddl语句集合
	 */
	public List<String> creatSchemaStoreTable(List<SchemaTableInfo> tableInfos);
	/**
	 * 给表添加索引
	 * @param tableName 要添加索引的表名
	 * @param index 表的索引信息（索引名称，索引字段，索引方法）
	 */
	public void createIndex(String tableName,TableIndex index);
	/**
	 * 删除索引
	 * @param indexName(表名的重建索引，索引名重复则重建所有表底下的索引)
	 */
	public void dropIndex(String indexName);
	/**
	 * 重建数据库中的索引
	 * @param indexName
	 */
	public void rebuildIndex(String indexName);
	/**
	 * 优化数据库中表的存储(OPTIMIZE)和数据一致性(ANALYZE)
	 * @param tableName
	 */
	public void optimizeTable(String tableName);
	/**
	 * 创建表的优化存储或验证表(时间+执行重复方法)
	 * @param group 
	 * @return
	 */
	public String creatOptTableGroup(OptiTableTimerGroup group);
	
	/**
	 * 删除表的优化存储或验证表(时间+执行重复方法)
	 * @param group 
	 * @return
	 */
	public boolean deleteOptTableGroup(OptiTableTimerGroup group);
	
	/** 传入表的名称删除相关的表 */
	public List<Boolean> drop_SchemaStoreTable(List<String> tableNames);
	
	/** 传入表的名称删除相关的表 */
	public List<Boolean> dropSchemaStoreTable(List<String> tableNames);
	
	/**
	 * 同步表结构（模型>数据库）
	 * 为新表建表  为新列添加列
	 */
	 public void isochrOperate();
	 
	 /**
		 * 为表添加列
		 * @param tableName 表名
		 * @param schemaColumn 要添加的列
		 * @return 生成表的ddl语句
		 */
	 public String addTableColumn(String tableName,TableColumn schemaColumn);
	 
	 /**
	 * 为表删除列
	 * @param tableName 表名
	 * @param schemaColumn 要删除的列
	 * @return
	 */
	 public boolean dropTableColumn(String tableName,TableColumn schemaColumn);
	 
	 /**
	  * 为表修改列
	  * @param tableName 表名
	  * @param schemaColumn 要修改的列
	  * @return
	  */
	 public boolean modifyTableColumn(String tableName,TableColumn schemaColumn);
	 
	 /**
	  * 根据表名去尔西号信息描述表中的内容
	  * @param tableName
	  * @return
	  */
	 public SchemaTableInfo getOneSchemaTableInfoByTableName(String tableName);
	 
	 /**
	  * 根据表名来判断此表还需需要建无数据库中
	  * @param tableName
	  * @return
	  */
	 public boolean isNewTable(String tableName);
}
