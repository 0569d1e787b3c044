/*
 * Runs one servlet in Jetty that stores values through DmHttpServletRequestProxy's session, then
 * reads them from both the plain session and the proxy, recording each in the shared seen list. A
 * stub IClassLoaderService names every object's module mod.a and logs each class load. The test
 * can then check that the stored wrapper, once serialized, is read back by loading Cart through
 * that module.
 */
package com.evtevia.uap.kernel.web.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.evtevia.uap.classloader.manager.ClassLoaderManager;
import com.evtevia.uap.classloader.service.IClassLoaderService;

/** A module's session values keep their module's name and are read back through that module. */
public class DmHttpSessionProxyTest {

	/**
	 * Serializable and carrying a field, so the value read back can be compared.
	 */
	public static class Cart implements Serializable {
		private static final long serialVersionUID = 1L;
		String item;
	}

	/**
	 * Static so the servlet and the test method share the same instances and identity can be
	 * asserted.
	 */
	static final Cart cart = new Cart();
	static final HashMap<String, String> map = new HashMap<String, String>();
	static final Object anonymous = new Serializable() {
		private static final long serialVersionUID = 1L;
	};
	/**
	 * Filled in order: the plain session's cart, map and name, then the proxy's cart and anonymous
	 * value; the assertions read it by these indexes.
	 */
	static final List<Object> seen = new ArrayList<Object>();

	/** The session as a module's servlet sees it behind DmHttpServletRequestProxy. */
	public static class ModuleServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void service(HttpServletRequest req, HttpServletResponse resp) {
			HttpSession proxy = new DmHttpServletRequestProxy(req).getSession();
			proxy.setAttribute("cart", cart);
			proxy.setAttribute("map", map);
			proxy.setAttribute("name", "x");
			proxy.setAttribute("anonymous", anonymous);
			HttpSession session = req.getSession();
			seen.add(session.getAttribute("cart"));
			seen.add(session.getAttribute("map"));
			seen.add(session.getAttribute("name"));
			seen.add(proxy.getAttribute("cart"));
			seen.add(proxy.getAttribute("anonymous"));
		}
	}

	@Test
	public void sessionValuesAreWrappedWithTheirModuleAndReadBackThroughIt() throws Exception {
		final List<String> loads = new ArrayList<String>();
		ClassLoaderManager.getInstance().setClassLoaderService(new IClassLoaderService() {
			// Every object is reported as belonging to mod.a.
			public String getBundleName(Object object) {
				return "mod.a";
			}

			public Class<?> loadClass(String moduleName, String className) throws ClassNotFoundException {
				// Records module and class name, then loads through the test's own loader.
				loads.add(moduleName + ":" + className);
				return Class.forName(className);
			}
		});
		cart.item = "book";
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.addServlet(new ServletHolder(new ModuleServlet()), "/*");
		server.setHandler(context);
		server.start();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/").openConnection();
			assertEquals(200, connection.getResponseCode());
		} finally {
			server.stop();
		}

		// Cart and map come back from the plain session wrapped, while the String is stored as is;
		// through the proxy the original instances return.
		assertTrue(seen.get(0) instanceof AttributeWrapper);
		assertTrue(seen.get(1) instanceof AttributeWrapper);
		assertEquals("x", seen.get(2));
		assertSame(cart, seen.get(3));
		assertSame(anonymous, seen.get(4));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(seen.get(0));
		// Cleared so that only loads made while reading the wrapper back count.
		loads.clear();
		try {
			Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertEquals("book", ((Cart) ((AttributeWrapper) read).getObject()).item);
			assertTrue(loads.contains("mod.a:" + Cart.class.getName()));
		} finally {
			// Resets the shared manager so other tests don't see the stub.
			ClassLoaderManager.getInstance().setClassLoaderService(null);
		}
	}
}
