/*
 * Stand-in for the framework's remote endpoint: serves InterfaceIntegerate over Hessian at
 * http://<interface.host>:<interface.port>/hessian on the JDK's HTTP server (settings, default 127.0.0.1:8090).
 * Hibernate collections of the answers go out as plain collections, and those never loaded as null.
 */
package com.techstar.framework.components.interfacemgr.hessian.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.hibernate.collection.PersistentCollection;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.AbstractSerializerFactory;
import com.caucho.hessian.io.Deserializer;
import com.caucho.hessian.io.Serializer;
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
		serializerFactory.addFactory(new AbstractSerializerFactory() {
			public Serializer getSerializer(Class cl) {
				return PersistentCollection.class.isAssignableFrom(cl) ? HIBERNATE_COLLECTION : null;
			}

			public Deserializer getDeserializer(Class cl) {
				return null;
			}
		});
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

	private static final Serializer HIBERNATE_COLLECTION = new Serializer() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void writeObject(Object obj, AbstractHessianOutput out) throws IOException {
			if (!((PersistentCollection) obj).wasInitialized()) {
				out.writeNull();
			} else if (obj instanceof Map) {
				out.writeObject(new HashMap((Map) obj));
			} else if (obj instanceof Set) {
				out.writeObject(new LinkedHashSet((Set) obj));
			} else {
				out.writeObject(new ArrayList((List) obj));
			}
		}
	};

	public void destroy() {
		server.stop(0);
	}
}
