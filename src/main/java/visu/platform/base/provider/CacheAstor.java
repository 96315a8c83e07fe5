/*
 * Read-through helper for entity caching. getCacheEny builds a key from the class's
 * CacheObjectPreKey prefix plus the id, then returns the cached object, or loads it through the
 * IBaseHbnDao service and stores it. putCacheEny stores an entity under a key from its instance
 * prefix plus its id.
 */
package visu.platform.base.provider;

import com.techstar.framework.core.dao.IBaseHbnDao;
import com.techstar.framework.core.service.ServiceLocator;

import visu.platform.base.support.CacheObjectPreKey;
import visu.platform.support.CacheUtils;
import visu.platform.support.ReflectionUtils;

/**
 * CacheAssistor
 *
 */
public class CacheAstor {
  private static CacheAstor cacheAssistor;
  private IBaseHbnDao iBaseHbnDao = null;

  private CacheAstor() {

  }

  public static CacheAstor getInstance() {
    if (cacheAssistor == null) {
      cacheAssistor = new CacheAstor();
    }
    return cacheAssistor;
  }

  /**
   * 获取数据对象的缓存信息
   * @param enyType 持久化类型 ，如com.techstar.framework.entity.SysTaxType.class
   * @param identy  持久化对应表的主键值  如11111
   * @return Object 返回数据对象缓存对应信息 如SysTaxType实例 缓存中不存在对象，则直接取数据库
   */
  public <T> T getCacheEny(Class<T> enyType, String identy) {
    // The id is appended directly to the prefix with no separator.
    String cacheKey = CacheObjectPreKey.getPreNameByClassName(enyType.getName()) + identy;
    Object cacheEny = CacheUtils.get(cacheKey);
    if (cacheEny == null) {
      // The DAO is fetched from ServiceLocator on the first miss and reused afterwards.
      if (iBaseHbnDao == null) {
        iBaseHbnDao = (IBaseHbnDao) ServiceLocator.getInstance().getService("iBaseHbnDao");
      }
      cacheEny = iBaseHbnDao.get(enyType.getName(), identy);
      // The value from the DAO is stored and returned whatever it is.
      CacheUtils.put(cacheKey, cacheEny);
    }
    return (T) cacheEny;
  }

  /**
   * 调用此函数，要和section级别的事务相结合。
   * 
   * @param eny
   */
  public void putCacheEny(Object eny) {
    if (eny != null) {
      // The id property must hold a String, otherwise this cast throws ClassCastException.
      String identy = (String) ReflectionUtils.invokeGetterMethod(eny, "id");
      String cacheKey = CacheObjectPreKey.getPreNameByInstance(eny) + identy;
      CacheUtils.put(cacheKey, eny);
    }
  }
}
