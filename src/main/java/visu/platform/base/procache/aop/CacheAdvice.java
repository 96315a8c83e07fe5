package visu.platform.base.procache.aop;

import com.techstar.framework.core.log.CommonLogFactory;
import com.techstar.framework.core.log.ILog;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Base of the cache aspects.
 */
public abstract class CacheAdvice {

	protected static final ILog LOG = CommonLogFactory.getLog(CacheAdvice.class);

	/**
	 * The method of the target class (not the interface method of the signature), so that the
	 * annotations on the implementation can be read.
	 */
	protected Method getMethodToCache(ProceedingJoinPoint pjp) throws NoSuchMethodException {
		MethodSignature signature = (MethodSignature) pjp.getSignature();
		Method method = signature.getMethod();
		if (pjp.getTarget() == null) {
			return method;
		}
		return pjp.getTarget().getClass().getMethod(method.getName(), method.getParameterTypes());
	}
}
