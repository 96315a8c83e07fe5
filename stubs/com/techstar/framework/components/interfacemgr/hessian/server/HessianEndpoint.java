/*
 * Stand-in for the framework's remote endpoint: serves InterfaceIntegerate over Hessian at
 * http://<interface.host>:<interface.port>/hessian on the JDK's HTTP server (settings, default 127.0.0.1:8090).
 */
package com.techstar.framework.components.interfacemgr.hessian.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.techstar.framework.components.interfacemgr.hessian.client.InterfaceIntegerate;
import com.techstar.framework.core.support.ConfigurationHelper;

@Component
public class HessianEndpoint implements InitializingBean, DisposableBean {

	@Autowired
	private InterfaceIntegerate interfaceIntegerate;

	private HttpServer server;

	public void afterPropertiesSet() throws IOException {
		final HessianSkeleton skeleton = new HessianSkeleton(interfaceIntegerate, InterfaceIntegerate.class);
		final SerializerFactory serializerFactory = new SerializerFactory();
		serializerFactory.setAllowNonSerializable(true);
		int port = Integer.parseInt(ConfigurationHelper.getConfigInfo("interface.port"));
		server = HttpServer.create(new InetSocketAddress(ConfigurationHelper.getConfigInfo("interface.host"), port), 0);
		server.createContext("/hessian", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getResponseHeaders().set("Content-Type", "x-application/hessian");
				exchange.sendResponseHeaders(200, 0);
				OutputStream out = exchange.getResponseBody();
				try {
					skeleton.invoke(exchange.getRequestBody(), out, serializerFactory);
				} catch (Throwable e) {
					throw new IOException(e);
				} finally {
					out.close();
				}
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public void destroy() {
		server.stop(0);
	}
}
