/*
 * Reads Demension and DemensionType records by id, in full, as DemensionDto, or as the child types
 * of a given type, and writes records through saveOrUpdateObject. It also exposes session clearing
 * and a Migr lookup and delete pair for DemensionType.
 */
package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.Demension;
import visu.platform.base.entity.DemensionDto;
import visu.platform.base.entity.DemensionType;

public interface IDemensionDao extends IBaseGenericDao<Demension,String> {
	public List<DemensionType> getAllDemensionType();
	public Demension getDemensionById(String id);
	public List<Demension> getAllDemension();
	public List<DemensionDto> getAllDemensionDto();
	
	List<Demension> getAllDemInfoMap();
	List<DemensionType> getAllDemTypeInfoMap();
	List<String> getAllDemensionID(String demensionName);
	public List<DemensionType> getSonDemensionTypeById(String id);
	/**
	 * Takes Object rather than Demension, so any entity can be passed in, not only the DAO's own
	 * type.
	 */
	public void saveOrUpdateObject(Object object);
	public void clearSession();
	public List<DemensionType> getDemensionTypes(List<String> typeIds);
	
	public DemensionType getMigrDemensionTypeById(String demensionTypeId);
	/**
	 * Deletes a whole list of DemensionType in one call and reports nothing back.
	 */
	public void deleteMigrObject(List<DemensionType> demensionTypeList);

}
