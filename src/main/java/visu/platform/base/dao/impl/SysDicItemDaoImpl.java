/*
 * Reads dictionary items through HQL: every item, one item by id with its dictionary type loaded
 * in the same query, and the highest order number among the items of a type named by ename.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.ISysDicItemDao;
import visu.platform.support.BeanCopyUtils;

@Component("iSysDicItemDao")
public class SysDicItemDaoImpl extends BaseGenericDaoImpl<SysDicItem, String> implements ISysDicItemDao {

    /**
     * 获取所有字典明细
     */
    @Override
    public List<SysDicItem> getAllSysDicItemListByHql() {
        StringBuilder sb = new StringBuilder();
        sb.append("select x");
        sb.append(" from SysDicItem x");
        List<SysDicItem> ls = findByHql(sb.toString());
        return ls;
    }

    /**
     * 根据字典明细id获取字典明细对象
     */
    @Override
    public SysDicItem getSysDicItemById(String id) {
        StringBuilder sb = new StringBuilder();
        sb.append("select x");
        sb.append(" from SysDicItem x");
        sb.append(" inner join fetch x.sysdictype s");
        sb.append(" where x.id=?");
        // The inner join fetch loads sysdictype in the same query, so an item that has no type is
        // not found by this lookup.
        SysDicItem sysDicItem = (SysDicItem) findUniqueByHql(sb.toString(), new Object[]{id});
        return (SysDicItem) BeanCopyUtils.copyBean(sysDicItem);
    }

    /**
     * 根据字典类型ename获取该类型下字典的最大序号
     */
    @Override
    public long getSysDicItemMaxNo(String dicTypeEname) {
        StringBuilder sb = new StringBuilder();
        sb.append("select max(x.orderno) ");
        sb.append("from SysDicItem x ");
        sb.append("where x.sysdictype.ename=?");
        // max over no matching items returns null, so an unknown type or a type with no items
        // gives 0. Items with orderno 1, 4 and 7 give 7.
        Object recMaxNo = findUniqueByHql(sb.toString(), new Object[]{dicTypeEname});
        long maxNo = 0;
        if (null != recMaxNo) {
            maxNo = (Long) recMaxNo;
        }
        return maxNo;
    }
}
