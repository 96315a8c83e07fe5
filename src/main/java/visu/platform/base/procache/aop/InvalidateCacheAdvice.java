/*
 * Around advice for methods annotated @InvalidateCache. Before the target runs, it removes from
 * CacheUtils every key known to CacheKeyManager that starts with the prefix CacheObjectPreKey
 * gives for invalTaget, and then it proceeds.
 */
package visu.platform.base.procache.aop;

import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

import visu.platform.base.procache.InvalidateCache;
import visu.platform.base.procache.key.CacheKeyManager;
import visu.platform.base.support.CacheObjectPreKey;
import visu.platform.support.CacheUtils;

/**
 * 拦截被InvalidateCache注释修饰的方法并清除缓存
 */
@Aspect
@Component
public class InvalidateCacheAdvice extends CacheAdvice {

  // 定义切点
  @Pointcut("@annotation(visu.platform.base.procache.InvalidateCache)")
  public void invalidate() {

  }

  /**
   * 委派方法，实现清除指定缓存块的功能。
   * 
   * @param pjp
   * @return
   * @throws Throwable
   */
  @Around("invalidate()")
  public Object invalidateCache(ProceedingJoinPoint pjp) throws Throwable {
    // 获取当前在执行具体业务逻辑的方法
    Method methodToCache = getMethodToCache(pjp);
    // 获取当前方法上的InvalidateCache注释实例
    InvalidateCache annotation = methodToCache.getAnnotation(InvalidateCache.class);
    // 获取InvalidateCache注释对应的Class
    Method invalTagetMethod = InvalidateCache.class.getDeclaredMethod("invalTaget", (Class[]) null);
    Class invalTaget = (Class) invalTagetMethod.invoke(annotation, (Object[]) null);
    // Only keys registered through CacheKeyManager are examined, so entries put into CacheUtils by
    // other paths are not found by this loop.
    String invalTagetCachePre = CacheObjectPreKey.getPreNameByClassName((invalTaget.getName()));
    // A copied list, so concurrent registrations or sweeps do not disturb the iteration.
    List<String> cacheKeys = CacheKeyManager.getCacheKeys();
    if (CollectionUtils.isNotEmpty(cacheKeys)) {
      for (String cacheKey : cacheKeys) {
        if (cacheKey.startsWith(invalTagetCachePre)) {
          // Only the cached value is removed; the key stays in CacheKeyManager until its deadline
          // passes.
          CacheUtils.remove(cacheKey);
        }
      }
    }
    // Invalidation happens before proceed, so entries are already gone even if the target method
    // then throws.
    return pjp.proceed();
  }
}
