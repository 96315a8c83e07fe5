/*
 * Advice that keeps the cache in step with CRUD DAO writes. After save*, delete* and update*
 * methods return, and only when clearCache is true, it commits the current Hibernate transaction,
 * begins another, then removes cache entries of the affected entity classes. The save and delete
 * paths also notify CRUDEventSupport listeners and the default SubjectPublisher when one exists.
 * The update path and the delete fallback rely on a lazily built static map from session factory
 * name to table and entity name lookups. A before-advice also begins a transaction ahead of each
 * ResourceMgrImp method.
 */
package visu.platform.base.provider;

import com.techstar.framework.components.crud.CRUDConstants;
import com.techstar.framework.components.crud.bean.CRUDEntityInfo;
import com.techstar.framework.components.dictionary.SysDicFactory;
import com.techstar.framework.components.dictionary.entity.SysDicItem;
import com.techstar.framework.components.dictionary.entity.SysDicType;
import com.techstar.framework.core.dao.IBaseHbnDao;
import com.techstar.framework.core.dao.helper.ChangeDataBaseHolder;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Entity;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.MapUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.persister.entity.SingleTableEntityPersister;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.util.Assert;

import visu.platform.base.notification.SubjectPublisher;
import visu.platform.base.notification.support.NotifyHandler;
import visu.platform.support.CacheUtils;

/**
 * 处理crud执行了save、update、delete后清空缓存的切面
 */
@Aspect
public class CRUDAfterCacheAdvice { // NO_UCD

  /**
   * Joins class name and id in save-path cache keys, and table name and simple class name in the
   * mapping.
   */
  public static final String UNDERLINE_SEP = "_";
  /**
   * Keyed by session factory name. It is filled by getAllTableEntityMapping whenever it is found
   * empty and is shared by all instances.
   */
  private static Map<String, Map<String, String>> map = new ConcurrentHashMap<String, Map<String, String>>();
  private IBaseHbnDao iBaseHbnDao = null;
  /**
   * Defaults to false, so all three after-advices do nothing until it is set true.
   */
  private boolean clearCache;

  @Autowired
  public void setIBaseHbnDao(IBaseHbnDao iBaseHbnDao) {
    this.iBaseHbnDao = iBaseHbnDao;
  }

  public boolean isClearCache() {
    return clearCache;
  }

  public void setClearCache(boolean clearCache) {
    this.clearCache = clearCache;
  }

  /**
   * 当执行crud中save相关方法之后，清空对应的缓存
   * 
   * @param jp 切面内保存的数据
   * @throws Throwable 抛出的异常对象
   */
  @AfterReturning(pointcut = ("execution(* com.techstar.framework.components.crud.dao..*.save*(..) )"),
      returning = "retVal")
  public void afterSaveOrUpdate(JoinPoint jp) throws Throwable {
    if (this.clearCache) {
      // 处理不走缓存的切面没正常提交的问题
      HibernateTemplate hibernateTemplate = iBaseHbnDao.getHibernateTemplate();
      Session currSession = hibernateTemplate.getSessionFactory().getCurrentSession();
      Transaction t = currSession.getTransaction();
      // Commits the current session's work and opens a new transaction on the same object before
      // the cache is touched, so the DAO's write is committed before listeners hear of it.
      t.commit();
      t.begin();

      Object[] args = jp.getArgs();
      // Only the first argument is treated as the saved data; it may be one entity or a Collection
      // of them.
      Object arg_obj = args[0];
      clearCacheObjectAfterSaveOrUpdate(arg_obj);
      CRUDEventSupport.getInstance().fireSaveOrUpdate(arg_obj);
      // The publisher is optional; without a default one, only the cache and the CRUD listeners
      // are updated.
      SubjectPublisher obj = NotifyHandler.getInstance().getDefaultSubjectPublisher();
      if (null != obj) {
        obj.syncByNewOrUpdate(arg_obj);
      }
    }
  }

  /**
   * 根据要添加或修改的对象来清空对应缓存
   * 
   * @param obj 要处理的数据对象
   */
  public void clearCacheObjectAfterSaveOrUpdate(Object obj) {
    if (obj instanceof Collection) {
      Collection objects = (Collection) obj;
      if (objects.size() > 0) {
        for (Object entity : objects) {
          clearCacheObjectAfterSaveOrUpdate(entity);
        }
      }
    } else {
      String className = obj.getClass().getName();
      if (className.equals(SysDicType.class.getName())
          || className.equals(SysDicItem.class.getName())) {
        // Dictionary entities reload the dictionary factory and return early, skipping key removal
        // and the field walk.
        SysDicFactory.reload();
        return;
      }
      // 如果检测到要作用持久化的数据存在ID，则使用ID寻址到唯一的缓存块清除，否则将所有相关type类型缓存块均清除。
      String identifier = getIdentifierValue(obj);
      // With an id, only the single key className_id is dropped: com.x.Order with id 42 removes
      // "com.x.Order_42". Otherwise every key beginning with the class name goes.
      if (identifier != null) {
        CacheUtils.remove(className + UNDERLINE_SEP + identifier);
      } else {
        Set keySet = CacheUtils.getKeys();
        for (Iterator it = keySet.iterator(); it.hasNext();) {
          String key = (String) it.next();
          if (key.startsWith(className)) {
            CacheUtils.remove(key);
          }
        }
      }
      // 递归处理簇对象的缓存
      final Field[] fields = obj.getClass().getDeclaredFields();
      // Only fields declared in the object's own class whose declared type carries @Entity are
      // followed, so inherited and collection-typed fields are not visited. Each non-null value is
      // processed recursively.
      for (int i = 0; i < fields.length; i++) {
        Class c = fields[i].getType();
        Annotation annotation = c.getAnnotation(Entity.class);
        if (annotation != null) {
          fields[i].setAccessible(true);
          Object fieldValue = null;
          // A failed read is printed and leaves fieldValue null, so that field is skipped.
          try {
            fieldValue = fields[i].get(obj);
          } catch (IllegalArgumentException e) {
            e.printStackTrace();
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          }
          if (null != fieldValue) {
            clearCacheObjectAfterSaveOrUpdate(fieldValue);
          }
        }
      }
    }
  }

  /**
   * 当执行crud中delete相关方法之后，清空对应的缓存
   * 
   * @param jp 切面内保存的数据
   * @throws Throwable 抛出的异常对象
   */
  @AfterReturning(pointcut = ("execution(* com.techstar.framework.components.crud.dao..*.delete*(..) )"),
      returning = "retVal")
  public void afterDelete(JoinPoint jp, Object retVal) throws Throwable {
    if (this.clearCache) {
      // 处理不走缓存的切面没正常提交的问题
      HibernateTemplate hibernateTemplate = iBaseHbnDao.getHibernateTemplate();
      Session currSession = hibernateTemplate.getSessionFactory().getCurrentSession();
      Transaction t = currSession.getTransaction();
      // Unlike the save and update paths, commit runs only for an active transaction; begin is
      // called either way.
      if (t.isActive()) {
        t.commit();
      }
      t.begin();

      Object[] args = jp.getArgs();
      // Argument order is fixed: args[0] is the delete condition string and args[1] the
      // CRUDEntityInfo.
      CRUDEntityInfo info = (CRUDEntityInfo) args[1];

      // The backend entity name is preferred. Otherwise the table name is mapped to an entity
      // name, and an unknown table clears nothing.
      if (info.getBackendEntityName() != null) {
        clearCacheObjectAfterDelete(info.getBackendEntityName());
      } else {
        // 解决backendEntity属性没有配置的情况下可能导致缓存无法清除的问题
        String tableName = info.getTableName();
        String className = getPojoOrTableName(tableName);
        if (className != null) {
          clearCacheObjectAfterDelete(className);
        }
      }

      // Listeners get the backend entity name as given, which is null in the table fallback case,
      // together with the condition from args[0].
      CRUDEventSupport.getInstance().fireDelete(
          new CRUDeleteInfo(info.getBackendEntityName(), (String) args[0]));
      SubjectPublisher obj = NotifyHandler.getInstance().getDefaultSubjectPublisher();
      if (null != obj) {
        obj.syncByDelete(new CRUDeleteInfo(info.getBackendEntityName(), (String) args[0]));
      }
    }
  }

  /**
   * 资源管理中 第三方资源配置节点
   */
  @Pointcut("execution(* com.techstar.framework.components.resourcemgr.service.impl.ResourceMgrImp.*(..) )")
  public void open() {
  }

  /*
   * 资源管理中 第三方资源配置方法 事务提交
   */
  @Before(value = "open()")
  public void beforeResouce() throws Throwable {
    // Runs before every ResourceMgrImp method regardless of clearCache.
    HibernateTemplate hibernateTemplate = iBaseHbnDao.getHibernateTemplate();
    Session currSession = hibernateTemplate.getSessionFactory().getCurrentSession();
    Transaction t = currSession.getTransaction();
    t.begin();
  }

  /**
   * 通知缓存上与删除对象相关的所有数据、簇对象
   * 
   * @param className 要处理的缓存对象类名
   */
  public void clearCacheObjectAfterDelete(String className) {
    clearCacheObjectAfterDelete(className, new HashSet<String>());
  }

  private void clearCacheObjectAfterDelete(String className, Set<String> visited) {
    // The visited set ends the recursion on cycles: if A has a field of entity type B and B has
    // one of type A, the second visit to A returns here.
    if (!visited.add(className)) {
      return;
    }
    // Removal is by prefix, so keys of classes whose names extend this one match too: com.x.Order
    // also matches com.x.OrderItem_7.
    Set keySet = CacheUtils.getKeys();
    for (Iterator it = keySet.iterator(); it.hasNext();) {
      String key = (String) it.next();
      if (key.startsWith(className)) {
        CacheUtils.remove(key);
      }
    }

    // 由于簇类的缓存是根据相关数据id缓存的，不太容易准确判断是否属于某一对象或多对一的情况
    // 所以暂时采取的做法是将此对象的一、多、多对多属性所持有的簇类的对象一同清除缓存。

    // 递归处理簇对象的缓存
    try {
      // An unknown class name is printed, and only the key removal above takes effect.
      Class c = Class.forName(className);
      final Field[] fields = c.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        Class fieldType = fields[i].getType();
        Annotation annotation = fieldType.getAnnotation(Entity.class);
        if (annotation != null) {
          clearCacheObjectAfterDelete(fieldType.getName(), visited);
        }
      }
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }

  }

  /**
   * 当执行crud中update相关方法之后，清空对应的缓存
   * 
   * @param jp 切面内保存的数据
   * @throws Throwable 抛出的异常对象
   */
  @AfterReturning(pointcut = ("execution(* com.techstar.framework.components.crud.dao..*.update*(..) )"),
      returning = "retVal")
  public void afterUpdateBySQL(JoinPoint jp, Object retVal) throws Throwable {
    if (this.clearCache) {
      // 处理不走缓存的切面没正常提交的问题
      HibernateTemplate hibernateTemplate = iBaseHbnDao.getHibernateTemplate();
      Session currSession = hibernateTemplate.getSessionFactory().getCurrentSession();
      Transaction t = currSession.getTransaction();
      t.commit();
      t.begin();

      Object[] args = jp.getArgs();
      // The first argument is the SQL text. Names are found in it by case-sensitive substring
      // search.
      String updateSQL = (String) args[0];
      if (map.isEmpty()) {
        map = getAllTableEntityMapping();
      }
      Iterator iterator = map.keySet().iterator();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        Map<String, String> subMap = map.get(key);
        if (MapUtils.isNotEmpty(subMap)) {
          Set subMapKeys = subMap.keySet();
          Iterator it = subMapKeys.iterator();
          while (it.hasNext()) {
            String subMapKey = (String) it.next();
            // Each mapping key found in the SQL gives a prefix whose cache keys are removed.
            // "update T_ORDER set ..." contains T_ORDER, which maps to com.x.Order, so all
            // com.x.Order keys go.
            if (updateSQL.indexOf(subMapKey) != -1) {
              String className = subMap.get(subMapKey);
              Set keySet = CacheUtils.getKeys();
              for (Iterator itt = keySet.iterator(); itt.hasNext();) {
                String cacheKey = (String) itt.next();
                if (cacheKey.startsWith(className)) {
                  CacheUtils.remove(cacheKey);
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Returns the first hit for name across all session factories, whether a table, a qualified
   * entity or a simple class name, or null if none matches. Factory order follows the map's
   * iteration order.
   */
  public String getPojoOrTableName(String name) {
    if (map.isEmpty()) {
      map = getAllTableEntityMapping();
    }
    Iterator iterator = map.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String) iterator.next();
      Map<String, String> subMap = map.get(key);
      if (MapUtils.isNotEmpty(subMap)) {
        if (subMap.containsKey(name)) {
          return subMap.get(name);
        }
      }
    }
    return null;
  }

  /**
   * Builds four lookups per entity for each session factory. Entity com.x.Order on table t_order
   * gives com.x.Order to T_ORDER, T_ORDER_Order to com.x.Order, T_ORDER to com.x.Order and Order
   * to T_ORDER.
   */
  public synchronized Map getAllTableEntityMapping() {
    Map<String, Map<String, String>> allTableEntityMapping = new ConcurrentHashMap<String, Map<String, String>>();
    for (String s : CRUDConstants.getSessionFactoryNames()) {
      // Each pass sets the holder to this factory name before reading metadata and removes it at
      // the end.
      ChangeDataBaseHolder.setDataBaseFlag(s);
      Map<String, String> map = new ConcurrentHashMap<String, String>();
      SessionFactory factory = iBaseHbnDao.getHibernateTemplate().getSessionFactory();
      Map metaMap = factory.getAllClassMetadata();
      for (String key : (Set<String>) metaMap.keySet()) {
        // The cast expects single-table persisters; any other kind throws ClassCastException.
        AbstractEntityPersister classMetadata = (SingleTableEntityPersister) metaMap.get(key);
        map.put(key, classMetadata.getTableName().toUpperCase());
        String tempKey = key;
        if (key.indexOf(".") != -1) {
          tempKey = key.split("\\.")[key.split("\\.").length - 1];
        }
        map.put(classMetadata.getTableName().toUpperCase() + UNDERLINE_SEP + tempKey, key);

        /**
         * 将tableName:key也加入map
         */
        map.put(classMetadata.getTableName().toUpperCase(), key);

        if (key.indexOf(".") != -1) {
          map.put(key.substring(key.lastIndexOf(".") + 1), classMetadata.getTableName()
              .toUpperCase());
        }

      }
      allTableEntityMapping.put(s, map);
      ChangeDataBaseHolder.remove();
    }
    return allTableEntityMapping;
  }

  /**
   * 获得 persistent instance的 identifier value.
   */
  public String getIdentifierValue(Object obj) {
    Assert.notNull(obj);
    Assert.notNull(obj.getClass());
    // Reads the id property named by Hibernate metadata through its getter and returns it as text.
    // A class not mapped in the session factory fails the assertion. Null is returned only when
    // reading the property throws one of the caught exceptions.
    SessionFactory sessionFactory = iBaseHbnDao.getSessionFactory();
    ClassMetadata meta = sessionFactory.getClassMetadata(obj.getClass());
    Assert.notNull(meta, "Class " + obj.getClass().getSimpleName()
        + " not define in HibernateSessionFactory.");
    String identifierName = meta.getIdentifierPropertyName();
    String identifier = null;
    try {
      Serializable seriId = (Serializable) PropertyUtils.getProperty(obj, identifierName);
      identifier = String.valueOf(seriId);
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
    return identifier;
  }

}
