package visu.platform.base.dao;

import com.techstar.framework.core.dao.IBaseGenericDao;

import java.util.List;

import visu.platform.base.entity.SystemEnvironment;

/**
 * 
 *         用户管理模块，系统环境参数信息接口
 */

public interface ISystemEnvironmentDao extends IBaseGenericDao<SystemEnvironment, String> {
    /**
     * 查询系统配置参数
     * 
     * @return 系统配置参数列表
     */
    List<SystemEnvironment> queryAllSystemEnvironment();

    /**
     * 查询指定的系统配置参数
     * 
     * @param names 系统配置名称的List
     * @return 系统配置参数列表
     */
    List<SystemEnvironment> querySystemEnvironment(final List<String> names);

    /**
     * 保存或更新系统配置参数
     * 
     * @param sysEns 实体类的list系统配置参数列表
     * @return boolean
     */
    boolean saveOrUpdateSystemEnvironment(List<SystemEnvironment> sysEns);

    /**
     * 删除系统配置参数
     * 
     * @param sysEns 实体类的list系统配置参数列表
     * @return boolean
     */
    boolean delSystemEnvironment(List<SystemEnvironment> sysEns);

    /**
     * 查询系统配置信息
     * 
     * @param name
     * @return
     */
    String querySystemEnvironmentByName(final String name);

    /**
     * 根据系统名查询系统环境参数对象 查询预设的
     * 
     * @param name
     * @return
     */
    SystemEnvironment querySystemEnvironment(final String name);
}
