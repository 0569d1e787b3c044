/*
 * Starts Jetty with a web application written into a temporary folder. The folder holds a web.xml
 * that registers the broker's UapModuleContextListener and UapModuleSessionListener and a servlet
 * at /session, plus a config.ini chosen by each test. The server-mode test checks the system
 * properties set at startup, and that session events reach delegates only while they are
 * registered. The client-mode test serves a jar name and a jar from a local HttpServer. It checks
 * that the jar lands in the web application's temp folder, replaces the older one and is on the
 * web application's class loader.
 */
package com.evtevia.uap.kernel.web.broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The broker's listeners in Jetty, in an exploded web application that holds config.ini. */
public class BrokerTest {

	/**
	 * Each test gets a fresh folder; start creates "webapp" in it, and newFolder fails for a name
	 * that exists, so each test calls start once.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Server server;
	private WebAppContext webapp;
	private String base;

	/** A page of the web application that opens and closes a session. */
	public static class SessionServlet extends HttpServlet {
		private static final long serialVersionUID = 1L;

		protected void service(HttpServletRequest req, HttpServletResponse resp) {
			// Each request makes one session and ends it at once, giving one created and one
			// destroyed event.
			req.getSession(true).invalidate();
		}
	}

	@Test
	public void serverModeSetsMissingStartPropertiesAndModulesHearSessions() throws Exception {
		// These are cleared so that values from the JVM or an earlier test cannot hide whether the
		// listener sets them.
		System.clearProperty("osgi.startLevel");
		System.clearProperty("osgi.bundles.defaultStartLevel");
		System.clearProperty("osgi.clean");
		start("dm.server.path=/WEB-INF/repository/platform\nosgi.startLevel=6\n");
		assertEquals("4", System.getProperty("osgi.bundles.defaultStartLevel"));
		assertEquals("true", System.getProperty("osgi.clean"));
		// osgi.startLevel is in config.ini and stays unset as a system property, while the two
		// settings absent from it get the defaults 4 and true.
		assertNull(System.getProperty("osgi.startLevel"));

		final List<String> events = new ArrayList<String>();
		List<HttpSessionListener> listeners = Collections.<HttpSessionListener>singletonList(new HttpSessionListener() {
			public void sessionCreated(HttpSessionEvent se) {
				events.add("created");
			}

			public void sessionDestroyed(HttpSessionEvent se) {
				events.add("destroyed");
			}
		});
		// Only the first request runs while the delegate is registered, so exactly one created and
		// one destroyed event are expected.
		UapModuleSessionListener.addListenerDelegates(listeners);
		get("/session");
		UapModuleSessionListener.removeListenerDelegates(listeners);
		get("/session");
		server.stop();
		assertEquals("[created, destroyed]", events.toString());
	}

	@Test
	public void clientModeFetchesKernelJarFromServerAndLoadsIt() throws Exception {
		ByteArrayOutputStream jar = new ByteArrayOutputStream();
		JarOutputStream out = new JarOutputStream(jar);
		out.putNextEntry(new ZipEntry("kernel-web.txt"));
		out.close();
		// Port 0 on the loopback address picks a free port, which is read back through getAddress.
		HttpServer kernelServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The name address answers with the 1.0.0 file name; the jar address answers with the jar
		// built above, whose only entry is kernel-web.txt.
		kernelServer.createContext("/server/com.evtevia.uap.kernel.web_name.jar", answer("com.evtevia.uap.kernel.web_1.0.0.jar".getBytes("UTF-8")));
		kernelServer.createContext("/server/com.evtevia.uap.kernel.web.jar", answer(jar.toByteArray()));
		kernelServer.start();
		File temp = tmp.newFolder("temp");
		// An older 0.9.0 kernel jar in the same folder, which the test expects to be gone once
		// 1.0.0 is saved.
		File oldKernel = new File(temp, "osgi/kernel.web/com.evtevia.uap.kernel.web_0.9.0.jar");
		oldKernel.getParentFile().mkdirs();
		oldKernel.createNewFile();
		try {
			// The web application is made here so its temp directory can be set; start reuses a
			// web application that already exists.
			webapp = new WebAppContext();
			webapp.setTempDirectory(temp);
			start("dm.server.path=http://127.0.0.1:" + kernelServer.getAddress().getPort() + "/server\n");
			assertNotNull(webapp.getClassLoader().getResource("kernel-web.txt"));
			assertTrue(new File(temp, "osgi/kernel.web/com.evtevia.uap.kernel.web_1.0.0.jar").isFile());
			assertFalse(oldKernel.exists());
			server.stop();
		} finally {
			kernelServer.stop(0);
		}
	}

	private static HttpHandler answer(final byte[] body) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		};
	}

	private void start(String configIni) throws Exception {
		File web = tmp.newFolder("webapp");
		write(web, "WEB-INF/web.xml", "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n"
				+ "<listener><listener-class>com.evtevia.uap.kernel.web.broker.UapModuleContextListener</listener-class></listener>\n"
				+ "<listener><listener-class>com.evtevia.uap.kernel.web.broker.UapModuleSessionListener</listener-class></listener>\n"
				+ "<servlet><servlet-name>session</servlet-name>"
				+ "<servlet-class>com.evtevia.uap.kernel.web.broker.BrokerTest$SessionServlet</servlet-class></servlet>\n"
				+ "<servlet-mapping><servlet-name>session</servlet-name><url-pattern>/session</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n");
		write(web, "WEB-INF/configuration/config.ini", configIni);
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		if (webapp == null) {
			webapp = new WebAppContext();
		}
		webapp.setWar(web.getAbsolutePath());
		webapp.setContextPath("/app");
		server.setHandler(webapp);
		// The connector has no port set, so Jetty binds a free one, which getLocalPort reads back
		// after start.
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
	}

	private void get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		// Only the status is checked; the body is never read.
		assertEquals(200, connection.getResponseCode());
	}

	private static void write(File root, String path, String content) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}
}
