/*
 * Stand-in for the framework's ServiceLocator: looks beans up by name in the running Spring context.
 * It is a BeanFactoryPostProcessor only so that Spring creates it, and hands it the context, before any other bean.
 */
package com.techstar.framework.core.service;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public class ServiceLocator implements ApplicationContextAware, BeanFactoryPostProcessor {

	private static final ServiceLocator INSTANCE = new ServiceLocator();

	private static ApplicationContext context;

	public static ServiceLocator getInstance() {
		return INSTANCE;
	}

	public static ApplicationContext getContext() {
		return context;
	}

	/** The bean of that name, or null when there is none. */
	public Object getService(String name) {
		if (context == null || name == null || !context.containsBean(name)) {
			return null;
		}
		return context.getBean(name);
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
	}
}
