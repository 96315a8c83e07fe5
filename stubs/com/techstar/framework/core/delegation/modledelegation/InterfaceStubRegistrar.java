// Stand-in for the techstar framework: finds @InterfaceStub interfaces under visu.platform and registers a JDK proxy
// for each under its componentName. No remote service endpoint is configured in this stand-in, so every forwarded
// call is refused (the only service named, the licence server "XXRegistryService", does not exist here).
package com.techstar.framework.core.delegation.modledelegation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
public class InterfaceStubRegistrar implements BeanFactoryPostProcessor {

	private static final String BASE_PACKAGE = "visu.platform";

	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
			@Override
			protected boolean isCandidateComponent(AnnotatedBeanDefinition bd) {
				return bd.getMetadata().isInterface();
			}
		};
		scanner.addIncludeFilter(new AnnotationTypeFilter(InterfaceStub.class));
		ClassLoader cl = beanFactory.getBeanClassLoader() != null ? beanFactory.getBeanClassLoader() : ClassUtils.getDefaultClassLoader();
		for (BeanDefinition bd : scanner.findCandidateComponents(BASE_PACKAGE)) {
			Class<?> iface = ClassUtils.resolveClassName(bd.getBeanClassName(), cl);
			String name = iface.getAnnotation(InterfaceStub.class).componentName();
			if (!beanFactory.containsBean(name)) {
				beanFactory.registerSingleton(name, Proxy.newProxyInstance(cl, new Class<?>[]{iface}, new Forwarder(iface)));
			}
		}
	}

	/** Forwards @MethodInvoker methods to their remote service, which is never reachable here: the call is refused. */
	private static class Forwarder implements InvocationHandler {

		private final Class<?> iface;

		Forwarder(Class<?> iface) {
			this.iface = iface;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				if ("equals".equals(method.getName())) {
					return proxy == args[0];
				}
				if ("hashCode".equals(method.getName())) {
					return System.identityHashCode(proxy);
				}
				return "InterfaceStub proxy for " + iface.getName();
			}
			MethodInvoker mi = method.getAnnotation(MethodInvoker.class);
			if (mi == null) {
				throw new UnsupportedOperationException(iface.getName() + "." + method.getName() + " has no @MethodInvoker");
			}
			throw new IllegalStateException("remote service " + mi.serviceClass() + "." + mi.methodName()
					+ " is not available: no remote service is configured");
		}
	}
}
