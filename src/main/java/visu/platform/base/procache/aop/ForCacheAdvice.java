/*
 * Around advice for methods annotated @ForCache. It reads the annotation's target class and
 * expiration, then builds a key from the target class, the method name and the arguments. On a hit
 * it returns the cached value. On a miss it runs the method, stores the result with the expiration
 * and registers the key's deadline with CacheKeyManager, whose sweeper thread starts on the first
 * registration.
 */
package visu.platform.base.procache.aop;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

import visu.platform.base.procache.ForCache;
import visu.platform.base.procache.key.CacheKeyBuilderImpl;
import visu.platform.base.procache.key.CacheKeyManager;
import visu.platform.support.CacheUtils;

@Aspect
@Component
public class ForCacheAdvice extends CacheAdvice {

  /**
   * 定义切点 （定义被标注@ForCache注释的方法为监测目标）
   */
  @Pointcut("@annotation(visu.platform.base.procache.ForCache)")
  public void cache() {

  }

  /**
   * 委派方法
   * 
   * 判断要访问的目标方法的执行结果是否已经进入缓存，如果是，则从缓存中返回结果，否则继续执行原始方法。
   * 
   * @param pjp
   * @return
   * @throws Throwable
   */
  @Around("cache()")
  public Object forCache(ProceedingJoinPoint pjp) throws Throwable {
    // 获取当前在执行具体业务逻辑的方法
    Method methodToCache = getMethodToCache(pjp);
    // 获取当前方法上的ForCache注释实例
    ForCache annotation = methodToCache.getAnnotation(ForCache.class);
    // 获取当前ForCache注释对应的class
    Method cacheTagetMethod = ForCache.class.getDeclaredMethod("cacheTaget", (Class[]) null);
    Method expirationMethod = ForCache.class.getDeclaredMethod("expiration", (Class[]) null);
    // 执行ForCache内定义的cacheTaget()得到当前注释的Class
    Class cacheTaget = (Class) cacheTagetMethod.invoke(annotation, (Object[]) null);
    // Reflection returns the value as a boxed Long, which is unboxed here; the annotation default
    // is 0.
    long expiration = (Long) expirationMethod.invoke(annotation, (Object[]) null);
    // 使用key生成器提供的组件为业务逻辑方法的结果实例在缓存生成一个特定的key
    String cacheKey = new CacheKeyBuilderImpl().getCacheKey(cacheTaget, methodToCache.getName(),
        pjp.getArgs());
    // 根据该key到缓存中获取此结果实例
    Object cacheResult = CacheUtils.get(cacheKey);
    // 判断获取的结果实例是否为null
    if (cacheResult != null) {// 不为null则表示已有缓存记录
      // Only a non-null cached value counts as a hit, so a method whose result is null runs on
      // every call.
      LOG.debug("缓存击中.");
      // 直接将结果释放出去
      return cacheResult;
    }
    // 否则，通过提供的ProceedingJoinPoint的proceed方法，执行原始的方法
    Object result = pjp.proceed();
    // 将执行方法后获得的结果实例使用上一步创建的key放入缓存，此时的key被当成缓存的名称
    CacheUtils.put(cacheKey, result, expiration);
    // Seconds become an absolute millisecond deadline. With expiration 300 and now at 1,000,000
    // ms, the deadline is 1,300,000 ms. With the default 0 the deadline equals now, so the sweeper
    // drops the key on its next pass.
    long expireTime = System.currentTimeMillis() + expiration * 1000;
    CacheKeyManager.putKeyExpireTime(cacheKey, expireTime);
    return result;
  }
}
