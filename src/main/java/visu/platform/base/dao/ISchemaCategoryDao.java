package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.SchemaCategory;

/**
 * 方案目录访问接口
 * 
 */
public interface ISchemaCategoryDao extends IBaseGenericDao<SchemaCategory, String> {
    /**
     * 获取所有的顶层方案目录
     * 
     * @return 顶层方案目录
     */
    List<SchemaCategory> getTopLevelSchemaCategorys();

    /**
     * 获取当前父目录下所有的子目录、
     * 
     * @param schemaCategory 父目录
     * */
    void addChildSchemaCategories(SchemaCategory schemaCategory);

    /**
     * 根据id集合获取schemaCategorys
     * @param schemaCategoryIds
     * @return schemaCategorys
     */
    List<SchemaCategory> getSchemaCategories(List<String> schemaCategoryIds);
    
    
    /**
     * 修改目录名
     * @param category
     */
    void modifySchemaCategoryName(SchemaCategory category);
}
