/*
 * Boots the whole program once per JVM from applicationContext.xml and gives tests either the
 * Spring context, for beans, or a Hessian call into the program's InterfaceIntegerate endpoint.
 * context() sets the data directory, web app path and interface port as system properties before
 * the context is built, so the configuration reads them at startup. call() always goes through
 * context() first, so a test may call a service before touching the context itself.
 */
package visu.platform;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.caucho.hessian.client.HessianProxyFactory;
import com.techstar.framework.components.interfacemgr.bean.Operation;
import com.techstar.framework.components.interfacemgr.bean.Parameter;
import com.techstar.framework.components.interfacemgr.bean.Parameters;
import com.techstar.framework.components.interfacemgr.bean.RequestMessage;
import com.techstar.framework.components.interfacemgr.bean.ReturnMessage;
import com.techstar.framework.components.interfacemgr.hessian.client.InterfaceIntegerate;

/** Starts the program once per test JVM, as VisuServer does, on a fresh store and a free port, and calls it over Hessian. */
public class ServerTestSupport {

	/**
	 * Null until the first context() call, then shared by every test class in the JVM.
	 */
	private static ClassPathXmlApplicationContext context;

	/**
	 * Synchronized so that two first callers cannot start two contexts.
	 */
	public static synchronized ClassPathXmlApplicationContext context() throws Exception {
		if (context == null) {
			// A nanoTime-named directory gives each JVM an empty store, so a run never sees rows
			// from an earlier run.
			File dir = new File("target/test-data/" + System.nanoTime()).getAbsoluteFile();
			System.setProperty("dataDir", dir.getPath());
			System.setProperty("webAppPath", new File(dir, "webapp").getPath());
			System.setProperty("interface.port", String.valueOf(freePort()));
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
		}
		return context;
	}

	public static int freePort() throws Exception {
		// Binding port 0 lets the operating system pick a free port, which is released again
		// before the server binds it.
		ServerSocket socket = new ServerSocket(0);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	/** Calls a published service's method through the program's InterfaceIntegerate endpoint. */
	@SuppressWarnings("unchecked")
	public static <T> T call(String beanName, String methodName, Object... values) throws Exception {
		context();
		// The port is read back from the property that context() set.
		String url = "http://127.0.0.1:" + System.getProperty("interface.port") + "/hessian";
		InterfaceIntegerate service = (InterfaceIntegerate) new HessianProxyFactory().create(InterfaceIntegerate.class, url);
		Parameters parameters = new Parameters();
		parameters.parameterList = new ArrayList<Parameter>();
		for (Object value : values) {
			Parameter parameter = new Parameter();
			parameter.setParamValue(value);
			parameters.getParameterList().add(parameter);
		}
		Operation operation = new Operation();
		operation.setNamespace(beanName);
		operation.setMethodName(methodName);
		operation.setParameters(parameters);
		RequestMessage request = new RequestMessage();
		request.setOperation(operation);
		// Each call fetches a token with fixed credentials, then sends the operation with the bean
		// name as namespace. The return value is unwrapped and cast unchecked to T, so a wrong
		// expected type shows up only as a ClassCastException where the caller assigns it.
		ReturnMessage message = (ReturnMessage) service.operationData(service.getToken("test", "test"), request);
		return (T) message.getOperation().getReturnValue().getObjectValue();
	}
}
