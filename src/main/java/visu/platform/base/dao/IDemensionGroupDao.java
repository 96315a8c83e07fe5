/*
 * Reads DemensionGroup records and, for a given group, the Demension list or their ids. It also
 * returns the value ids for a given demension.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionGroup;

public interface IDemensionGroupDao extends IBaseGenericDao<DemensionGroup,String> {
	public List<String> getDemensionValueIDs(String demensionId);
	public List<Demension> getDemensionList(String demensionGroupId);
	public DemensionGroup getDemensionGroupById(String id);
	public List<DemensionGroup> getAllDemensionGroup();
	public List<String> getDemensionIds(String demensionGroupId);
}
