/*
 * Stand-in for the framework's interface manager: runs a RequestMessage against the @PublishService bean that its
 * operation's namespace names (the part after the last '/'), finding the method by name and parameter values. The
 * request's ext string is the serving thread's InterfaceMgrContextUtil ext string while the call runs.
 * getToken is a plain sign-in stand-in: it hands out a token and checks nothing. An exception that Hessian can't read
 * back (e.g. H2's, whose own stackTrace field clashes with Throwable's) goes out as a RuntimeException with its text.
 */
package com.techstar.framework.components.interfacemgr.hessian.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.techstar.framework.components.interfacemgr.bean.Operation;
import com.techstar.framework.components.interfacemgr.bean.Parameter;
import com.techstar.framework.components.interfacemgr.bean.RequestMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnOperation;
import com.techstar.framework.components.interfacemgr.bean.ReturnValue;
import com.techstar.framework.components.interfacemgr.hessian.client.InterfaceIntegerate;
import com.techstar.framework.core.annotation.PublishService;
import com.techstar.framework.core.common.InterfaceMgrContextUtil;
import com.techstar.framework.core.service.ServiceLocator;

@Component("interfaceIntegerate")
public class InterfaceIntegerateImpl implements InterfaceIntegerate {

	public String getToken(String userName, String password) {
		return UUID.randomUUID().toString();
	}

	public Object operationData(String token, RequestMessage request) {
		Operation operation = request.getOperation();
		String beanName = operation.getNamespace().substring(operation.getNamespace().lastIndexOf('/') + 1);
		Object bean = ServiceLocator.getInstance().getService(beanName);
		if (bean == null || !AopUtils.getTargetClass(bean).isAnnotationPresent(PublishService.class)) {
			throw new IllegalArgumentException("no published service " + beanName);
		}
		List<Object> args = new ArrayList<Object>();
		if (operation.getParameters() != null && operation.getParameters().getParameterList() != null) {
			for (Parameter parameter : operation.getParameters().getParameterList()) {
				args.add(parameter.getParamValue());
			}
		}
		Method method = findMethod(AopUtils.getTargetClass(bean), operation.getMethodName(), args);
		InterfaceMgrContextUtil.setExtString(request.getExtString());
		try {
			Object result;
			try {
				// by the values, as a generic method of the proxy's interfaces has its erased types (load(Serializable))
				result = findMethod(bean.getClass(), method.getName(), args).invoke(bean, args.toArray());
			} catch (IllegalArgumentException e) {
				// published, but not on the proxy's interfaces: call the bean behind the proxy
				result = method.invoke(((Advised) bean).getTargetSource().getTarget(), args.toArray());
			}
			ReturnValue value = new ReturnValue();
			value.setObjectValue(result);
			ReturnOperation returnOperation = new ReturnOperation();
			returnOperation.setReturnValue(value);
			ReturnMessage message = new ReturnMessage();
			message.setOperation(returnOperation);
			return message;
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw readable((RuntimeException) e.getCause());
			}
			throw readable(new RuntimeException(e.getCause()));
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			InterfaceMgrContextUtil.setExtString(null);
		}
	}

	/** e when Hessian reads it back as written; else (e.g. H2's exceptions) one with e's class name and message. */
	private static RuntimeException readable(RuntimeException e) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			Hessian2Output out = new Hessian2Output(bytes);
			out.writeObject(e);
			out.close();
			new Hessian2Input(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			return e;
		} catch (Exception notReadable) {
			return new RuntimeException(e.toString());
		}
	}

	private Method findMethod(Class<?> type, String name, List<Object> args) {
		for (Method method : type.getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.size()) {
				boolean fits = true;
				for (int i = 0; i < args.size(); i++) {
					Object arg = args.get(i);
					Class<?> parameterType = method.getParameterTypes()[i];
					fits &= arg == null ? !parameterType.isPrimitive() : ClassUtils.isAssignableValue(parameterType, arg);
				}
				if (fits) {
					return method;
				}
			}
		}
		throw new IllegalArgumentException("no method " + name + " with " + args.size() + " fitting parameters on " + type.getName());
	}
}
