/*
 * Around-advice that gives each advised call a fresh per-thread context log list.
 */
package visu.platform.core.log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

/**
 * <p>Title:访问日志解析记录</p>
 */

@Component("advisorDebugLogAop")
@Aspect

public class DebugLogAopConfig {

	/**
	 *
	 * @Description 环绕通知参数
	 * @param joinPoint
	 * @return
	 * @throws Throwable
	 *
	 */
	public Object invoke(ProceedingJoinPoint joinPoint) throws Throwable {
		try
		{
			DebugLogMDCUtils.initContextLogMsg();
			MethodSignature signature = (MethodSignature) joinPoint.getSignature();
			signature.getMethod();
			// The list is created before the target runs, so log events collected during the call
			// land in it.
			Object object = joinPoint.proceed();
			return object;
		}
		finally 
		{
			// Removal sits in finally so the list is cleared even when the target throws, and
			// later work on the same thread does not inherit it.
			DebugLogMDCUtils.removeContextLogMsg();
		}

	}
	
}
