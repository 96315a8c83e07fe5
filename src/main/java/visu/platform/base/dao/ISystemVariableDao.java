package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.SystemVariable;
import visu.platform.base.entity.SystemVariable2Front;
import visu.platform.core.VSParameter;

/**
 * 系统变量dao
 */
public interface ISystemVariableDao extends IBaseGenericDao<SystemVariable, String> {

    /**
     * 查询所有系统变量
     *
     * @return
     */
    List<SystemVariable2Front> queryAllSystemVariable();

    /**
     * 根据id查询系统变量
     *
     * @param ids id集合
     * @return
     */
    List<SystemVariable2Front> querySystemVariable(List<String> ids);

    /**
     * 保存系统变量
     *
     * @param systemVariables
     * @return
     */
    boolean saveOrUpdateSystemVariable(List<SystemVariable2Front> systemVariables);

    /**
     * 删除系统变量
     *
     * @param systemVariables
     * @return
     */
    boolean deleteSystemVariable(List<SystemVariable2Front> systemVariables);

    /**
     * 加载所有系统变量
     *
     * @return
     */
    List<VSParameter> loadAllVSParameter();

    /**
     * 根据变量名称获取变量
     *
     * @param name
     * @return
     */
    VSParameter getVSParameterByName(String name);
}
