/*
 * Returns Hessian-serialized entities by alias name and id, reading the cache first and the
 * database on a miss. Both methods resolve the alias to a full class name through Hessian's alias
 * registry and build the cache key as that class's prefix plus the id. On a miss they load the
 * entity through the DAO, serialize it, and put the loaded object into the cache under the same
 * key.
 */
package visu.platform.base.service.impl;

import com.caucho.hessian.generic.SerializableAliases;
import com.techstar.framework.core.annotation.MethodProtoType;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.dao.IBaseHbnDao;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import visu.platform.base.service.IKeyValueDataOperSerivce;
import visu.platform.base.support.CacheObjectPreKey;
import visu.platform.support.CacheUtils;
import visu.platform.support.HessianOperUtils;

/**
 * 获取实体序列化后的值：先从缓存中读取，缓存中没有时从数据库读取并放入缓存<br>
 */

@Component("iKeyValueDataOperSerivce")
@PublishService
public class KeyValueDataOperServiceImpl implements IKeyValueDataOperSerivce {
  /** 持久层的对象的获取 */
  private IBaseHbnDao iBaseHbnDao = null;

  @Autowired
  public void setIBaseHbnDao(IBaseHbnDao iBaseHbnDao) {
    this.iBaseHbnDao = iBaseHbnDao;
  }



  @Override
  @MethodProtoType
  public List<byte[]> getMultiValue(String entityName, List<String> ids) {
    // 先从缓存中获得对应的信息
    List<byte[]> result = new ArrayList<byte[]>();
    String backendEntityFullName = SerializableAliases.lookupClassByAliasName(entityName);
    if (StringUtils.isEmpty(backendEntityFullName)) {
      throw new RuntimeException("未找到的实体名称:" + entityName);
    }
    if (CollectionUtils.isNotEmpty(ids)) {
      for (String id : ids) {
        byte[] b = CacheUtils.getBytes(CacheObjectPreKey.getPreNameByClassName(backendEntityFullName) + id);
        if (b == null) {
          // Each miss is a separate database read, and the freshly serialized bytes are added
          // directly.
          Object dbResult = iBaseHbnDao.get(backendEntityFullName, id);
          b = HessianOperUtils.object2Binary(dbResult);
          CacheUtils.put(CacheObjectPreKey.getPreNameByClassName(backendEntityFullName) + id, dbResult);
          result.add(b);
          continue;
        }
        result.add(b);
      }

    }
    return result;
  }

  @Override
  @MethodProtoType
  public byte[] getValue(String entityName, String id) {
    // Start time for the elapsed milliseconds printed to standard output before returning.
    long l = System.currentTimeMillis();
    String backendEntityFullName = SerializableAliases.lookupClassByAliasName(entityName);
    if (StringUtils.isEmpty(backendEntityFullName)) {
      throw new RuntimeException("未找到的实体名称:" + entityName);
    }

    byte[] b = CacheUtils.getBytes(CacheObjectPreKey.getPreNameByClassName(backendEntityFullName) + id);
    if (b == null) {
      Object result = iBaseHbnDao.get(backendEntityFullName, id);
      b = HessianOperUtils.object2Binary(result);
      CacheUtils.put(CacheObjectPreKey.getPreNameByClassName(backendEntityFullName) + id, result);
    }
    System.out.println("共计耗时:" + (System.currentTimeMillis() - l) + "ms");
    return b;
  }

}
