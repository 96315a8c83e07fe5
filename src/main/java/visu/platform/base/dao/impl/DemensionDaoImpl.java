/*
 * Loads dimension types and dimensions through HQL, and saves or deletes them after clearing the
 * Hibernate session. Fetch joins on collections return one root row per joined child, so the list
 * queries that use them pass results through CollectionHelper.removeDuplicateElement. Some methods
 * hand back BeanCopyUtils.copyBean results; the rest return session entities or hand-built DTOs
 * directly. The save and delete methods clear the whole session first, so any entity loaded
 * earlier in that session is detached afterwards.
 */
package visu.platform.base.dao.impl;

import com.techstar.framework.core.dao.impl.BaseGenericDaoImpl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import visu.platform.base.dao.IDemensionDao;
import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionDto;
import visu.platform.base.entity.DemensionType;
import visu.platform.base.provider.annotation.CacheExtPoint;
import visu.platform.support.BeanCopyUtils;
import visu.platform.support.CollectionHelper;

/**
 * 维度DAO实现
 */
@Component("iDemensionDao")
@CacheExtPoint("getAll")
public class DemensionDaoImpl extends BaseGenericDaoImpl<Demension, String> implements IDemensionDao {
	
	@SuppressWarnings("unchecked")
	@Override
	public List<DemensionType> getAllDemensionType() {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionType x");
		sb.append(" left join fetch x.demensions b");
		// The left join keeps types that have no dimensions, unlike the inner join in
		// getSonDemensionType.
		List<DemensionType> dis = findByHql(sb.toString());
		List<DemensionType> ls = (List) BeanCopyUtils.copyBean(dis);
		// De-duplication runs on the copied list here, whereas getSonDemensionType removes
		// duplicates before copying.
		ls=CollectionHelper.removeDuplicateElement(ls);		
		return ls;
	}

	/**  
	 * 根据维度类型ids获取维度类型列表
	 * @param demTypeIds
	 * @see visu.platform.base.dao.IDemensionDao#getDemensionTypes(java.util.List)  
	 */ 
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<DemensionType> getDemensionTypes(List<String> demTypeIds){
		StringBuilder sb = new StringBuilder();
		sb.append("from DemensionType d ");
		sb.append("left join fetch d.demensions dem ");
		sb.append("left join fetch d.demensionGroups dg ");
		sb.append("left join fetch dg.demensionGroupValues dgv  ");
		// One placeholder is added per id and chained with or: for ids [a, b] the clause is "where
		// d.id=? or d.id=? ". An empty list adds no where clause, so every type is returned.
		for(int i = 0; i<demTypeIds.size(); i++){
			if(i == 0){
				sb.append("where d.id=? ");
			}else{
				sb.append("or d.id=? ");
			}
		}
		// toArray keeps list order, so each id lines up with its placeholder.
		Object[] ids = demTypeIds.toArray();
		// Three collection fetch joins multiply the root rows, which is why duplicates are removed
		// on the next line.
		List<DemensionType> targets = (List) BeanCopyUtils.copyBean(findByHql(sb.toString(), ids));
		List<DemensionType> demensionTypes = CollectionHelper.removeDuplicateElement(targets);
		return demensionTypes;
	}
	@SuppressWarnings("unchecked")
	public List<DemensionType> getSonDemensionType(String parentTypeId) {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionType x");
		// The inner join drops types without demensions. Rows are de-duplicated so each type
		// appears once.
		sb.append(" inner join fetch x.demensions b");
		sb.append(" where x.parenttypeid = ?");
		// Duplicates are removed from the session entities before they are copied.
		List<DemensionType> dis = CollectionHelper.removeDuplicateElement(findByHql(sb.toString(), new Object[] { parentTypeId }));
		List<DemensionType> ls = (List) BeanCopyUtils.copyBean(dis);
		return ls;
	}

	@Override
	public Demension getDemensionById(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append(" select x");
		sb.append(" from Demension x");
		sb.append(" inner join fetch x.demensionType y");
		sb.append(" where x.id = ?");
		// The inner join on demensionType means a dimension without a type is not found.
		Demension demension = (Demension) findUniqueByHql(sb.toString(), new Object[] { id });
		
		demension = (Demension) BeanCopyUtils.copyBean(demension);
		return demension;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Demension> getAllDemension() {
		StringBuilder sb = new StringBuilder();
		sb.append(" select x");
		sb.append(" from Demension x");
		sb.append(" inner join fetch x.demensionType y");
		List<Demension> demensions = findByHql(sb.toString());
		return (List) BeanCopyUtils.copyBean(demensions);
	}

    @SuppressWarnings("unchecked")
	@Override
	public List<DemensionDto> getAllDemensionDto() {

		// Fields are copied by hand into DTOs: only id, name, sn1 to sn3 and availability are
		// carried, and the type association is left out.
		List<Demension> demensions = findByHql("from Demension");
		List<DemensionDto> demensionDtos = new ArrayList<DemensionDto>();

		for (int i = 0; i < demensions.size(); i++) {
			DemensionDto demensionDto = new DemensionDto();
			demensionDto.setId(demensions.get(i).getId());
			demensionDto.setName(demensions.get(i).getName());
			demensionDto.setSn1(demensions.get(i).getSn1());
			demensionDto.setSn2(demensions.get(i).getSn2());
			demensionDto.setSn3(demensions.get(i).getSn3());
			demensionDto.setIsAvailable(demensions.get(i).getIsAvailable());
			demensionDtos.add(demensionDto);
		}
		return demensionDtos;
	}

	@Override
	public List<Demension> getAllDemInfoMap() {
		return this.getAll();
	}

	@Override
	public List<DemensionType> getAllDemTypeInfoMap() {
		String sql = "from DemensionType";
		List<DemensionType> list = this.findByHql(sql);
		return list;
	}

	@Override
	public List<String> getAllDemensionID(String demensionTypeId) {
		// Selects only the id property, so each element is an id string rather than a Demension.
		String hql = " select id from Demension t where t.demensionType.id= ?";
		List<String> idList = this.findByHql(hql, new Object[] { demensionTypeId });
		return idList;
	}

	// 获取子维度类型
	@SuppressWarnings("unchecked")
	@Override
	public List<DemensionType> getSonDemensionTypeById(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionType x");
		sb.append(" left join fetch x.demensions b");
		sb.append(" left join fetch x.demensionGroups g");
		sb.append(" where x.id = ?");
		// Returned without copying, so callers receive session entities; because the id is fixed,
		// the list holds at most one distinct type.
		List<DemensionType> dis = findByHql(sb.toString(),new Object[] { id });
		List<DemensionType> ls = CollectionHelper.removeDuplicateElement(dis);
		return ls;
	}

	@SuppressWarnings("unchecked")
	@Override
	public DemensionType getMigrDemensionTypeById(String id) {
		StringBuilder sb = new StringBuilder();
		sb.append("select x");
		sb.append(" from DemensionType x");
		sb.append(" left join fetch x.demensions b");
		sb.append(" left join fetch x.demensionGroups a");
		sb.append(" left join fetch a.demensionGroupValues c");
		sb.append(" where x.id = ?");
		// Loads the type with its dimensions, groups and group values in one query and returns the
		// session entity uncopied.
		DemensionType demensionType = (DemensionType) findUniqueByHql(sb.toString(),new Object[] { id });
		return demensionType;
	}

	@Override
	public void clearSession() {
		// Detaches every entity in the current session and discards any changes not yet flushed.
		getCurrentSession().clear();
	}

	@Override
	public void saveOrUpdateObject(Object entity) {
		// Clearing first stops a different instance with the same id, already held by the session,
		// from clashing with saveOrUpdate; unflushed changes to other session objects are lost.
		getCurrentSession().clear();// 清空session
		saveOrUpdate(entity);
	}
	
	@Override
	public void deleteMigrObject(List<DemensionType> entities) {
		getCurrentSession().clear();// 清空session
		// After the clear, the given entities are deleted as passed in; changes made earlier in
		// the session and not yet flushed are discarded.
		this.getHibernateTemplate().deleteAll(entities);
	}
}
