/*
 * Generic service for DemensionGroup entities keyed by String, with lookups of a group's Demension
 * list, a Demension's value ids, one group by id, and every group.
 */
package visu.platform.base.service;

import com.techstar.framework.core.service.IBaseGenericService;

import java.util.List;

import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionGroup;

public interface IDemensionGroupService extends IBaseGenericService<DemensionGroup, String> {
	
	public List<Demension> getDemensionList(String groupID);
	
	public List<String> getDemensionValueIDs(String demensionID);
	
	public DemensionGroup getDemensionGroupById(String demensionGroupId);
	
	public List<DemensionGroup> getAllDemensionGroup();

}
