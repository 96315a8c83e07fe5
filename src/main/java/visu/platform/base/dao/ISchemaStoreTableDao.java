package visu.platform.base.dao;

import java.util.List;

import visu.platform.base.entity.SchemaTableInfo;
import visu.platform.base.entity.TableColumn;

/**
 * 
 * 当有schemaTableInfo新建、删除、修改字段时，修改数据库中对应的table表
 * 
 */
public interface ISchemaStoreTableDao {
    /**
     * 根据表信息创建数据库表，方案表以sm开头，数据集以dm开头
     * 
     * @param tableInfos 要创建的表信息列表
     * @return 创建失败的表名称
     */
    List<String> creat_SchemaStoreTable(List<SchemaTableInfo> tableInfos);

    /**
     * 根据表信息创建数据库表，方案表直接生成表名
     * 
     * @param tableInfos 要创建的表信息列表
     * @return 创建失败的表名称
     */
    List<String> creatSchemaStoreTable(List<SchemaTableInfo> tableInfos);

    /**
     * 根据表名删除数据库表
     * 
     * @param tableNames 要删除的表名列表
     * @return 各表的删除结果
     */
    List<Boolean> drop_SchemaStoreTable(List<String> tableNames);

    /**
     * 根据表名删除数据库表
     * 
     * @param tableNames 要删除的表名列表
     * @return 各表的删除结果
     */
    List<Boolean> dropSchemaStoreTable(List<String> tableNames);

    /**
     * 同步操作
     * 根据数据库中存在的表信息，删除已不存在的表信息
     */
    void isochrOperate();
    
	/**
	 * 为已建表的方案表添加字段。
	 * @return 字段添加的实际执行情况。
	 */
	String addTableColumn(String tableName, TableColumn column);
	
	/**
	 * 删除方案表字段。
	 * @return 字段的删除是否成功。
	 */
	boolean dropTableColumn(String tableName, TableColumn column);
	
	/**
	 * 修改所针对的字段。
	 * @return 字段修改是否成功。
	 */
	boolean modifyTableColumn(String tableName, TableColumn column);
}
