/*
 * Looks up dictionary items by the English name of their dictionary type, either for a single name
 * ordered by orderno, or for several names at once through an HQL IN list.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.List;

import org.hibernate.Query;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IProjectInitializeDao;

@Component("iProjectInitializeDao")
public class ProjectInitializeDaoImpl extends BaseGenericDaoImpl<Object, String> implements IProjectInitializeDao {

	@Override
	public List<SysDicItem> querySysDicByTypeEN(String eName) {
		StringBuffer hql = new StringBuffer();
		// join fetch loads each item's type together with the item, and the where clause filters
		// on that type's ename.
		hql.append("from SysDicItem a join fetch a.sysdictype b " + "where b.ename = ?");
		hql.append(" order by a.orderno");
		List<SysDicItem> list = findByHql(hql.toString(), new Object[]{eName});
		return list;
	}
	
	@Override
	public List<SysDicItem> querySysDicByTypeENs(List<String> sysDicENs) {
		StringBuffer hql = new StringBuffer();
		// setParameterList expands the named parameter into the IN list; no order by is given, so
		// the order of the returned items is not fixed.
		hql.append("from SysDicItem a join fetch a.sysdictype b " + "where b.ename in (:sysDicENs)" );
		Query query = this.createQuery(hql.toString());
		query.setParameterList("sysDicENs", sysDicENs);
		List<SysDicItem> list = query.list();
		return list;
	}
}
