/*
 * Reads dimension groups and the dimensions assigned to them. The HQL lookups fetch-join a group
 * with its values, while getDemensionList and getDemensionIds run native SQL over the group-value
 * and dimension tables, ordered by each value's ordervalue. Each native query uses a
 * ResultTransformer that puts lowercased column names into a map before building its result.
 * getDemensionList also runs a further HQL query per row to load the dimension type.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.SQLQuery;
import org.hibernate.transform.ResultTransformer;
import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDemensionGroupDao;
import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionGroup;
import visu.platform.base.entity.DemensionGroupValue;
import visu.platform.base.entity.DemensionType;
import visu.platform.base.provider.annotation.CachePoint;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;

/**
 * 
 * 维度组DAO实现
 * 
 */
@Component("iDemensionGroupDao")
public class DemensionGroupDaoImpl extends BaseGenericDaoImpl<DemensionGroup, String> implements IDemensionGroupDao {

	/**
	 * 根据维度组id得到  维度值id列表
	 */

	@Override
	public List<String> getDemensionValueIDs(String demensionGroupId) {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionGroup x");
		sb.append(" inner join fetch x.demensionGroupValues b");
		sb.append(" where x.id = ?");
	
		// The inner fetch join means a group without values is not matched, so that case also ends
		// in null.
		DemensionGroup group = (DemensionGroup) findUniqueByHql(sb.toString(), new Object[] { demensionGroupId });
		if (group != null) {
			List<String> ls = new ArrayList<String>();
			if (CollectionUtils.isNotEmpty(group.getDemensionGroupValues())) {
				for (DemensionGroupValue groupValue : group.getDemensionGroupValues()) {
					// Collects each value's demensionname, not its id.
					ls.add(groupValue.getDemensionname());
				}
				return ls;
			}
		}
		// Null, not an empty list, is returned both for a missing group and for one without
		// values.
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<Demension> getDemensionList(String demensionGroupId) {

		StringBuilder sb = new StringBuilder();
		List<Demension> ls = null;
		sb.append("select y.*");
		sb.append(" from visu_demension_groupvalue t ,visu_demension y");
		sb.append(" where t.demensiongroupid = ?");
		sb.append(" and t.demensionid = y.id ");
		sb.append("order by t.ordervalue asc");
		SQLQuery query = (SQLQuery) createSQLQuery(sb.toString());
		// Bound at index 0, the first positional parameter in this Hibernate query API.
		query.setString(0, demensionGroupId);
		query.setResultTransformer(new ResultTransformer() {
			public List<?> transformList(List ls) {
				return ls;
			}

			public Object transformTuple(Object[] values, String[] names) {
				Map map = new HashMap();
				for (int i = 0; i < names.length; i++) {
					// Lowercasing the keys lets lookups such as "demtypeid" succeed whether the
					// driver reports names in upper or lower case.
					map.put(names[i].toLowerCase(), values[i]);
				}
				Demension demension = new Demension();
				demension.setId(String.valueOf(map.get("id")));
				StringBuilder sb = new StringBuilder();
				sb.append("select x");
				sb.append(" from DemensionType x");
				sb.append(" where x.id = ?");
				// Runs once per returned row, so a group of n dimensions costs n extra queries.
				DemensionType demensionType = (DemensionType) findUniqueByHql(sb.toString(),
						new Object[] { String.valueOf(map.get("demtypeid")) });
				demension.setDemensionType(demensionType);
				// The dimension is available only when the column's text is exactly "1"; a null
				// column becomes "null" and gives false.
				demension.setIsAvailable(String.valueOf(map.get("isavalivable")).compareTo("1") == 0);
				// Null columns stay null here rather than becoming the string "null", unlike id
				// and demtypeid above.
				demension.setSn1(map.get("sn1") == null ? null : String.valueOf(map.get("sn1")));
				demension.setSn2(map.get("sn2") == null ? null : String.valueOf(map.get("sn2")));
				demension.setSn3(map.get("sn3") == null ? null : String.valueOf(map.get("sn3")));
				demension.setName(map.get("name") == null ? null : String.valueOf(map.get("name")));
				return demension;
			}
		});
		ls = query.list();
		return ls;
	}

	/**
	 * 根据维度组ID获取组信息及组维度值信息
	 */
	@Override
	public DemensionGroup getDemensionGroupById(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionGroup x");
		sb.append(" inner join fetch x.demensionGroupValues y");
		sb.append(" where x.id = ?");
		Object obj = findUniqueByHql(sb.toString(), new Object[] { id });
		DemensionGroup group = (DemensionGroup) obj;
		return (DemensionGroup) BeanCopyUtils.copyBean(group);
	}

	/**
	 * 获取所有维度组信息
	 */
	@Override
	@CachePoint
	@SuppressWarnings("unchecked")
	public List<DemensionGroup> getAllDemensionGroup() {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionGroup x");
		// The inner join leaves out groups without values. Rows are de-duplicated so each group
		// appears once in the cached list.
		sb.append(" inner join fetch x.demensionGroupValues y");
		List<DemensionGroup> di = CollectionHelper.removeDuplicateElement(findByHql(sb.toString()));
		// The list is de-duplicated before copying, so callers receive copies, not session
		// entities.
		return (List) BeanCopyUtils.copyBean(di);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<String> getDemensionIds(String demensionGroupId) {
		StringBuilder sb = new StringBuilder();
		List<String> ls = null;
		// Same join and order as getDemensionList, but selects only the id column, so no type
		// lookup runs per row.
		sb.append("select y.id");
		sb.append(" from visu_demension_groupvalue t ,visu_demension y");
		sb.append(" where t.demensiongroupid = ?");
		sb.append(" and t.demensionid = y.id ");
		sb.append("order by t.ordervalue asc");
		SQLQuery query = (SQLQuery) createSQLQuery(sb.toString());
		query.setString(0, demensionGroupId);
		query.setResultTransformer(new ResultTransformer() {
			public List<?> transformList(List ls) {
				return ls;
			}

			public Object transformTuple(Object[] values, String[] names) {
				Map map = new HashMap();
				for (int i = 0; i < names.length; i++) {
					map.put(names[i].toLowerCase(), values[i]);
				}
				// String.valueOf turns a numeric id into its decimal text, so the result stays a
				// list of strings.
				return String.valueOf(map.get("id"));
			}
		});
		ls = query.list();
		return ls;
	}
}
