package visu.platform.base.dao;

import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

/**
 * 工程初始化数据库操作类。
 * 
 */
public interface IProjectInitializeDao extends IBaseGenericDao<Object, String> {

    /**
     * 根据sysDicTypeByENs中的每个字符串查询相应的的字典表字段值。
     * @param sysDicTypeByENs 字典表字典值列表。
     * @return 相应的字典表字段值。
     */
    List<SysDicItem> querySysDicByTypeENs(List<String> sysDicTypeByENs);

    /**
     * 查询某字典的字段项
     * @param sysDicTypeByEN 字段项
     * @return 字典的字段项
     */
    List<SysDicItem> querySysDicByTypeEN(String sysDicTypeByEN);
}
