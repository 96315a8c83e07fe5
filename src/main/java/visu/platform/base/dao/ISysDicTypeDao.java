/*
 * Reads SysDicType entries by id, English short name or id list, and saves or updates objects. It
 * does not extend the generic DAO and exposes the Hibernate SessionFactory directly.
 */
package visu.platform.base.dao;

import com.techstar.framework.components.dictionary.entity.SysDicType;

import java.util.List;

import org.hibernate.SessionFactory;

public interface ISysDicTypeDao {
    /**
     *根据Id获取模式类型的字典
     */
    public List<SysDicType> getSysDicTypeById(String id);

    /**
     * 根据英文简称获取模式类型字典
     */
    public SysDicType getSysDicTypeByEname(String ename);

    /**
     * 根据id列表获取字典项列表
     */
    public List<SysDicType> getSysDicTypes(List<String> ids);

    /**
     * These three write methods take Object, so they are not limited to SysDicType.
     */
    public void saveObject(Object obj);

    public void updateObject(Object obj);

    public void saveOrUpdateObject(Object obj);
    
    //获取单个SysDicType对象
    public SysDicType loadSysDicType(String id);
    
    //获取SessionFactory
    public SessionFactory getSessionFactory();
}
