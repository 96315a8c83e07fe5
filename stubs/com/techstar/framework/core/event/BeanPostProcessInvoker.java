// Stand-in for the techstar framework: runs the @BeanPostProcess(invokeMethodName) methods once, when the context has been refreshed.
package com.techstar.framework.core.event;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ReflectionUtils;

@Component
public class BeanPostProcessInvoker implements BeanPostProcessor, ApplicationListener<ContextRefreshedEvent>, ApplicationContextAware {

	private static final Log log = LogFactory.getLog(BeanPostProcessInvoker.class);

	private ApplicationContext context;

	/** bean name -> method name, waiting for the context to start. */
	private final Map<String, String> pending = new LinkedHashMap<String, String>();

	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		BeanPostProcess a = AnnotationUtils.findAnnotation(AopUtils.getTargetClass(bean), BeanPostProcess.class);
		if (a != null) {
			synchronized (pending) {
				pending.put(beanName, a.invokeMethodName());
			}
		}
		return bean;
	}

	public void onApplicationEvent(ContextRefreshedEvent event) {
		if (event.getApplicationContext() != context) {
			return;
		}
		Map<String, String> todo;
		synchronized (pending) {
			todo = new LinkedHashMap<String, String>(pending);
			pending.clear();
		}
		for (Map.Entry<String, String> e : todo.entrySet()) {
			try {
				Object bean = context.getBean(e.getKey());
				Method m = ReflectionUtils.findMethod(bean.getClass(), e.getValue());
				if (m == null && bean instanceof Advised) {
					bean = ((Advised) bean).getTargetSource().getTarget();
					m = ReflectionUtils.findMethod(bean.getClass(), e.getValue());
				}
				if (m == null) {
					log.error("@BeanPostProcess: no method " + e.getValue() + "() on bean " + e.getKey());
					continue;
				}
				ReflectionUtils.makeAccessible(m);
				m.invoke(bean);
			} catch (Exception ex) {
				log.error("@BeanPostProcess: " + e.getKey() + "." + e.getValue() + "() failed", ex);
			}
		}
	}
}
