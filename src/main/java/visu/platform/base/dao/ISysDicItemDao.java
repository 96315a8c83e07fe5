package visu.platform.base.dao;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

/**
 * 字典明细服务接口
 * 
 */
public interface ISysDicItemDao extends IBaseGenericDao<SysDicItem, String>{

	/**
	 * 获取所有字典明细数据
	 * @return
	 */
	List<SysDicItem> getAllSysDicItemListByHql();
	
	/*
     * 根据itemId获取SysDicItem对象
     * @param id
     * @return
     */
    public SysDicItem getSysDicItemById(String id);
    
    /**
     * 获取指定类型下字典项的最大序号。
     * @param typeId 类型id。
     * @return 最大序号。
     */
    long getSysDicItemMaxNo(String typeId);
}
