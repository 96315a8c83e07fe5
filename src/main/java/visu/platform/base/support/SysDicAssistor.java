/*
 * Looks up dictionary items by id through an ISysDicItemDao. The DAO is fetched from the
 * ServiceLocator under the name iSysDicItemDao on first use and cached in a static field for later
 * calls.
 */
package visu.platform.base.support;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.service.ServiceLocator;

import visu.platform.base.dao.ISysDicItemDao;

public class SysDicAssistor {

	private static ISysDicItemDao iSysDicItemDao = null;
	
	public static ISysDicItemDao getISysDicItemDao(){
		if(null == iSysDicItemDao){
			iSysDicItemDao = (ISysDicItemDao) ServiceLocator.getInstance().getService("iSysDicItemDao"); 
		}
		return iSysDicItemDao;
	}
	
	//从数据库获取字典项, 不存在时返回空的SysDicItem
	public static SysDicItem getSysDicByIdFromDB(String id){
		SysDicItem sysDic = getISysDicItemDao().getSysDicItemById(id);
		if(sysDic != null){
			return sysDic;
		}
		return new SysDicItem();
	}
	
}
