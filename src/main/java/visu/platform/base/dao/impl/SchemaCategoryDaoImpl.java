/*
 * Reads and updates schema categories, which form a tree through parentId. Top-level categories
 * have parentId "root". Each is filled recursively with its children, one query per node, and
 * every result list goes through BeanCopyUtils.copyBean and duplicate removal. Category lookup by
 * schema ids goes through the schemas' category sets. Renaming uses a plain JDBC update on a
 * provider connection.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.connection.ConnectionProvider;
import org.hibernate.engine.SessionFactoryImplementor;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISchemaCategoryDao;
import visu.platform.base.entity.SchemaBaseInfo;
import visu.platform.base.entity.SchemaCategory;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;

@Component("iSchemaCategoryDao")
public class SchemaCategoryDaoImpl extends
    BaseGenericDaoImpl<SchemaCategory, String> implements ISchemaCategoryDao {

    /**
     *  获取最顶层分类（层级为parent_id==root）
     */
    @Override
    public List<SchemaCategory> getTopLevelSchemaCategorys() {
        StringBuilder sb = new StringBuilder();
        sb.append("from SchemaCategory sc ");
        sb.append("left join fetch sc.schemaBaseInfos s left join fetch s.dsDefinitions d ");
        // The literal "root" bound below marks top-level categories.
        sb.append("where sc.parentId=?");
        List<SchemaCategory> targets = BeanCopyUtils.copyBean(findByHql(sb
                .toString(), new Object[]{"root"}));
        List<SchemaCategory> schemaCategorys = CollectionHelper
                .removeDuplicateElement(targets);
        
        // Fills in each top-level category's whole subtree before the list is returned.
        for(SchemaCategory schemaCategory:schemaCategorys){
            addChildSchemaCategories(schemaCategory);
        }
        return schemaCategorys;
    }

    /**
     * 递归加载子分类
     */
    @Override
    public void addChildSchemaCategories(SchemaCategory schemaCategory) {
        // Same child query as in SchemaBaseInfoDaoImpl. Fetch joins repeat a child once per joined
        // schema or dataset row, hence the deduplication below.
        String hql = "from SchemaCategory sc left join fetch sc.schemaBaseInfos s left join fetch s.dsDefinitions d where sc.parentId=?";
        List<SchemaCategory> childScss = BeanCopyUtils
                .copyBean(findByHql(hql, new Object[] { schemaCategory.getId() }));
        
        
        List<SchemaCategory> childScs = CollectionHelper
                .removeDuplicateElement(childScss);
        // Overwrites the child set with the deduplicated result. The recursion then ends at
        // categories with no children.
        schemaCategory.setChildSchemaCategories(new HashSet<SchemaCategory>(childScs));
        for(SchemaCategory sc:childScs){
            addChildSchemaCategories(sc);
        }
    }
    
    /**
     * 根据Schema id获取模型分类
     */
    @Override
    public List<SchemaCategory> getSchemaCategories(List<String> schemaIds){
        StringBuilder sb = new StringBuilder();
        sb.append("from SchemaBaseInfo s left join fetch s.schemaCategorys sc left join fetch sc.schemaBaseInfos where s.id=?");
        if(CollectionUtils.isNotEmpty(schemaIds)){
            // The base clause already holds one placeholder, so size-1 more are added. For ids [a,
            // b, c] the clause becomes "s.id=? or s.id=? or s.id=?".
            for(int i=0;i<schemaIds.size()-1;i++){
                sb.append(" or s.id=?");
            }
        }
        List<SchemaBaseInfo> targets = BeanCopyUtils.copyBean(findByHql(sb
                .toString(), schemaIds.toArray()));
        List<SchemaBaseInfo> schemaBaseInfos = CollectionHelper.removeDuplicateElement(targets);
        List<SchemaCategory> scs = new ArrayList<SchemaCategory>();
        // Merges the categories of all matched schemas. A category shared by two schemas appears
        // twice until the next deduplication.
        for(SchemaBaseInfo s:schemaBaseInfos){
            scs.addAll(s.getSchemaCategorys());
        }
        List<SchemaCategory> resScs = CollectionHelper.removeDuplicateElement(scs);
        return resScs;
    }
    
    /**
     * 更新分类名称
     */
    @Override
    public void modifySchemaCategoryName(SchemaCategory schemaCategory){
        ConnectionProvider provider = ((SessionFactoryImplementor) getSessionFactory())
        .getConnectionProvider();
        Connection conn = null;
        PreparedStatement statement = null;
        
        try {
            conn = provider.getConnection();
            statement = conn.prepareStatement("update visu_schema_category  set name=? where id=?");
            statement.setString(1, schemaCategory.getName());
            statement.setString(2, schemaCategory.getId());
            // The updated-row count is ignored, so an unknown id updates nothing without any
            // error.
            statement.executeUpdate();
            
        }catch (SQLException e) {
            // The error is rethrown unchecked, so the caller learns that the row was not
            // updated.
            throw new RuntimeException(e);
        } finally {
            // The statement is closed before the connection is returned. A failure in either close
            // is only printed.
            if (statement != null) {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                try {
                    provider.closeConnection(conn);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
