/*
 * Reads dictionary types through HQL, with their items fetched in the same query and, in the batch
 * read, the items' rules as well. It also exposes save, update and saveOrUpdate for any entity on
 * the inherited session. Fetch joins return a type once per joined child row, so list results go
 * through CollectionHelper.removeDuplicateElement before they are returned.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.dictionary.entity.SysDicType;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISysDicTypeDao;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;

@Component("iVisuSysDicTypeDao")
public class SysDicTypeDaoImpl extends BaseGenericDaoImpl<SysDicType, String> implements ISysDicTypeDao {

    /**
     * 根据字典类型id获取字典类型及其字典明细
     */
    @Override
    public List<SysDicType> getSysDicTypeById(String ename) {
        StringBuffer sb = new StringBuffer();
        sb.append("select x");
        sb.append(" from SysDicType x");
        sb.append(" left join fetch x.sysdicitems b");
        // The ename argument is compared with x.id.
        sb.append(" where x.id = ?");
        List<SysDicType> ls = new ArrayList<>();
        ls = findByHql(sb.toString(), new Object[]{ename});
        // The left join fetch returns x once per matching item; a type with three items comes back
        // three times before this call.
        ls = CollectionHelper.removeDuplicateElement(ls);
        return ls;
    }

    /**
     * 根据字典类型名称获取字典分类信息
     */
    @Override
    public SysDicType getSysDicTypeByEname(String ename) {
        StringBuffer sb = new StringBuffer();
        sb.append("from SysDicType x");
        sb.append(" where x.ename = ?");
        SysDicType sysDicType = (SysDicType) findUniqueByHql(sb.toString(), new Object[]{ename});
        return (SysDicType) BeanCopyUtils.copyBean(sysDicType);
    }

    /**
     * 根据字典类型id获取字典分类信息
     */
    @Override
    public SysDicType loadSysDicType(String id) {
        StringBuffer sb = new StringBuffer();
        sb.append("select x");
        sb.append(" from SysDicType x");
        sb.append(" left join fetch x.sysdicitems b");
        sb.append(" where x.id = ?");
        SysDicType sysDicType = (SysDicType) findUniqueByHql(sb.toString(), new Object[]{id});
        return (SysDicType) BeanCopyUtils.copyBean(sysDicType);
    }

    /**
     * 根据字典类型id批量获取字典数据
     */
    @Override
    public List<SysDicType> getSysDicTypes(List<String> typeEnames) {
        StringBuilder sb = new StringBuilder();
        sb.append("from SysDicType st ");
        sb.append("left join fetch st.sysdicitems si ");
        sb.append("left join fetch si.sysdicrules sr  ");
        // Adds one 'st.id=?' per element, joined by or. Three ids give "where st.id=? or st.id=?
        // or st.id=?". An empty list adds no where clause, so every type is returned.
        for (int i = 0; i < typeEnames.size(); i++) {
            if (i == 0) {
                sb.append("where st.id=? ");
            } else {
                sb.append("or st.id=? ");
            }
        }
        // Positional parameters bind in list order, which matches the order of the placeholders
        // built above.
        Object[] ids = typeEnames.toArray();
        List<SysDicType> targets = (List<SysDicType>) BeanCopyUtils.copyBean(findByHql(sb.toString(), ids));
        List<SysDicType> sysDicTypes = CollectionHelper.removeDuplicateElement(targets);
        return sysDicTypes;
    }

    @Override
    public void saveObject(Object entity) {
        this.save(entity);
    }

    @Override
    public void updateObject(Object entity) {
        this.update(entity);
    }

    @Override
    public void saveOrUpdateObject(Object entity) {
        // Clearing the session first detaches every entity it holds, so saveOrUpdate cannot clash
        // with an already loaded instance that has the same id. Changes not yet flushed in this
        // session are discarded.
        this.getSession().clear();
        this.saveOrUpdate(entity);
    }

    @Override
    public SessionFactory getSessionFactory() {
        return super.getSessionFactory();
    }

}
