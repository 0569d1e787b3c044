/*
 * Starts the module host as a Jetty web application from folders built on disk. web.xml maps
 * UapModuleContextFilter and UapModuleContextServlet to every path, and a versioned repository
 * holds module lists, Equinox and test modules, one carrying the compiled Activator that registers
 * its servlet. Tests run in name order, fixed by their prefixes: a_ and b_ use the server started
 * once for the class, c_ stops it, and d_ and e_ each start their own web application. Requests go
 * through get, which uses base, the address of the most recently started server.
 */
package com.evtevia.uap.kernel.web.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.tools.ToolProvider;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.evtevia.uap.kernel.web.server.exception.ServletDelegateException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The module host in Jetty: an exploded web application with its configuration and a repository
 * holding Equinox and one module (src/test/bundle), whose activator registers the module's servlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModuleHostTest {

	/**
	 * Deleted after the class rather than after each test, because d_ reuses jars written during
	 * class setup.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Server server;
	private static String base;
	/**
	 * The class server's repository version folder; d_ copies its module and Equinox jars from
	 * here.
	 */
	private static File version;

	@BeforeClass
	public static void startServerMode() throws Exception {
		// Server mode: the server path is a folder inside the web application.
		File web = webApp("/WEB-INF/repository/platform");
		version = new File(web, "WEB-INF/repository/platform/Version1.0.0");
		write(version, "modulelist/initial_modules.properties", "# started in this order\ntest.module=\n");
		// lazy.module, absent from both lists, must still be installed, and excluded.module must
		// not be, as the bundles test checks.
		write(version, "modulelist/server_exclude_modules.properties", "excluded.module=\n");
		// Only this jar gets classes; the other two are bare bundles with a manifest alone.
		buildModule(new File(version, "infrastructure/test.module_1.0.0.jar"), "test.module", compileModule());
		buildModule(new File(version, "infrastructure/lib/lazy.module_1.0.0.jar"), "lazy.module", null);
		buildModule(new File(version, "thirdparty/excluded.module_1.0.0.jar"), "excluded.module", null);
		// The Equinox jar must already exist under target/equinox.
		Files.copy(new File("target/equinox/org.eclipse.osgi.jar").toPath(),
				new File(version, "thirdparty/org.eclipse.osgi.jar").toPath());
		startWebApp(web);
	}

	/** An exploded web application holding the module host and its configuration. */
	private static File webApp(String serverPath) throws IOException {
		File web = tmp.newFolder();
		// Both the filter and the servlet take every path; load-on-startup makes the servlet start
		// with the application instead of on first request.
		write(web, "WEB-INF/web.xml", "<web-app xmlns=\"http://xmlns.jcp.org/xml/ns/javaee\" version=\"3.1\">\n"
				+ "<filter><filter-name>moduleFilter</filter-name>"
				+ "<filter-class>com.evtevia.uap.kernel.web.server.UapModuleContextFilter</filter-class></filter>\n"
				+ "<filter-mapping><filter-name>moduleFilter</filter-name><url-pattern>/*</url-pattern></filter-mapping>\n"
				+ "<servlet><servlet-name>moduleServlet</servlet-name>"
				+ "<servlet-class>com.evtevia.uap.kernel.web.server.UapModuleContextServlet</servlet-class>"
				+ "<load-on-startup>1</load-on-startup></servlet>\n"
				+ "<servlet-mapping><servlet-name>moduleServlet</servlet-name><url-pattern>/*</url-pattern></servlet-mapping>\n"
				+ "</web-app>\n");
		// dm.server.path is a folder inside the web application in server mode and an HTTP address
		// in client mode, as d_ shows.
		write(web, "WEB-INF/configuration/config.ini", "dm.server.path=" + serverPath + "\ndm.commandline=-consoleLog\n");
		write(web, "WEB-INF/configuration/policy.xml", "<policy/>\n");
		write(web, "WEB-INF/configuration/log4j.properties", "log4j.rootLogger=INFO\n");
		write(web, "WEB-INF/configuration/datasource.xml", "<datasources/>\n");
		write(web, "WEB-INF/configuration/platformconfig.properties", "");
		write(web, "WEB-INF/configuration/applicationconfig.properties", "");
		write(web, "WEB-INF/configuration/compatible/jetty", "dm-need-import-package=javax.servlet\n");
		write(web, "WEB-INF/configuration/compatible/database", "dbdrivers=\n");
		write(web, "WEB-INF/configuration/compatible/spring", "Import-Package=\n");
		write(web, "WEB-INF/configuration/compatible/log4j", "Import-Package=\n");
		return web;
	}

	private static void startWebApp(File web) throws Exception {
		// No port is set on the connector, so the port actually bound is read back after start to
		// build base.
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		WebAppContext webapp = new WebAppContext(web.getAbsolutePath(), "/app");
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/app";
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Test
	public void a_moduleServletAnswersThroughFrameworkStartedFromModuleLists() throws Exception {
		// The response gives symbolic name, URI and trail; the trail is null because no module
		// filter is registered yet.
		assertEquals("test.module /app/hello null", get("/hello"));
	}

	@Test
	public void a_modulesOutsideInitialListAreInstalledAndExcludedOnesAreNot() throws Exception {
		// The servlet ends each name with a comma; split drops the trailing empty string, so the
		// list holds names only.
		List<String> bundles = Arrays.asList(get("/bundles").split(","));
		assertTrue(bundles.toString(), bundles.contains("lazy.module") && bundles.contains("system.extension"));
		assertFalse(bundles.toString(), bundles.contains("excluded.module"));
	}

	@Test
	public void a_onlyTheNewestVersionOfABundleIsKept() {
		Set<String> paths = new HashSet<String>(Arrays.asList("/plugins/plugin.x_1.0.0.jar", "/plugins/plugin.x_2.0.0.jar",
				"/plugins/plugin.y_1.0.0.jar"));
		// Changes the set in place: of plugin.x_1.0.0 and plugin.x_2.0.0 only 2.0.0 stays, and
		// plugin.y, with one version, stays too.
		Utils.pickSetsByVersion(paths);
		assertEquals(new HashSet<String>(Arrays.asList("/plugins/plugin.x_2.0.0.jar", "/plugins/plugin.y_1.0.0.jar")), paths);
	}

	@Test
	public void a_offlineVersionListIsReadFromAnAbsolutePath() throws Exception {
		File repository = tmp.newFolder("sguap-server");
		// A version list with the single key 1.0.0, which getMaxVersion must return.
		write(repository, "platform/Version.properties", "1.0.0=\n");
		ConfigProperties.setOffline(true);
		try {
			assertEquals("1.0.0", Utils.getMaxVersion(repository.getAbsolutePath(), false));
		} finally {
			// setOffline is static, so later tests would otherwise inherit offline mode.
			ConfigProperties.setOffline(false);
		}
	}

	@Test
	public void b_moduleFiltersRunByPatternServletNameAndDispatcher() throws Exception {
		List<ModuleServletFilter> moduleB = Arrays.asList(filter("byName", null, "moduleServlet", "REQUEST,FORWARD"),
				filter("forwardOnly", "/*", null, "FORWARD"));
		UapModuleContextFilter.addFilterServletMapping(Collections.singletonMap("moduleServlet", "/mod/*"));
		UapModuleContextFilter.addFilterDelegateByModule(moduleB, "b#2");
		// Registered after b#2, yet the next assertion shows its filter running first.
		UapModuleContextFilter.addFilterDelegateByModule(Arrays.asList(filter("byPattern", "*.do", null, "REQUEST")), "a#1");

		assertEquals("test.module /app/mod/x.do byPattern,byName", get("/mod/x.do"));
		assertEquals("test.module /app/other null", get("/other"));
		UapModuleContextFilter.removeFilterDelegate(moduleB);
		assertEquals("test.module /app/mod/x.do byPattern", get("/mod/x.do"));
		// a module numbered below both registered ones runs first
		List<ModuleServletFilter> first = Arrays.asList(filter("first", "*.do", null, "REQUEST"));
		UapModuleContextFilter.addFilterDelegateByModule(first, "first#0");
		assertEquals("test.module /app/mod/x.do first,byPattern", get("/mod/x.do"));
		UapModuleContextFilter.removeFilterDelegate(first);
	}

	@Test
	public void c_destroyStopsFrameworkAndItsModules() throws Exception {
		// Stopping Jetty must destroy the module servlet, which sets the system property checked
		// next.
		server.stop();
		assertEquals("true", System.getProperty("testmodule.destroyed"));
		try {
			// Passes only if this call throws ServletDelegateException after shutdown.
			UapModuleContextServlet.removeServletDelegate(null);
			fail("the stopped module removed its servlet");
		} catch (ServletDelegateException expected) {
		}
	}

	@Test
	public void d_clientModeStartsFrameworkAndModulesFromServerAddress() throws Exception {
		// Client mode: the host is given an HTTP address, served here, for its version list,
		// module lists and jars.
		final File served = tmp.newFolder("served");
		write(served, "platform/Version.properties", "1.0.0=\n");
		File lists = new File(served, "platform/Version1.0.0/modulelist");
		// In the file the key reads test.module_1.0.0.jar@1\:start; the backslash escapes the
		// colon, so the loaded key is test.module_1.0.0.jar@1:start.
		write(lists, "all_base_modules.properties", "test.module_1.0.0.jar@1\\:start=\n");
		write(lists, "all_suite_modules.properties", "");
		write(lists, "all_application_modules.properties", "");
		write(lists, "client_exclude_modules.properties", "");
		// Jars are served from the folder's root, beside platform.
		Files.copy(new File(version, "infrastructure/test.module_1.0.0.jar").toPath(), new File(served, "test.module_1.0.0.jar").toPath());
		Files.copy(new File(version, "thirdparty/org.eclipse.osgi.jar").toPath(), new File(served, "org.eclipse.osgi.jar").toPath());
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/server/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// substring(8) strips the /server/ prefix: /server/platform/Version.properties
				// maps to platform/Version.properties inside served.
				byte[] body = Files.readAllBytes(new File(served, exchange.getRequestURI().getPath().substring(8)).toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		files.start();
		try {
			File web = webApp("http://127.0.0.1:" + files.getAddress().getPort() + "/server");
			// The client include and exclude lists live in the web application's own repository,
			// both empty.
			write(web, "WEB-INF/repository/platform/modulelist/client_include_modules.properties", "");
			write(web, "WEB-INF/repository/platform/modulelist/client_exclude_modules.properties", "");
			// left by the first framework of this JVM; it names another web application's folder
			System.clearProperty("org.osgi.framework.storage");
			startWebApp(web);
			assertEquals("test.module /app/hello null", get("/hello"));
		} finally {
			server.stop();
			files.stop(0);
		}
	}

	@Test
	public void e_requestsBeforeAnyModuleServletAreUnavailable() throws Exception {
		File web = webApp("/WEB-INF/repository/platform");
		File noServlet = new File(web, "WEB-INF/repository/platform/Version1.0.0");
		// The only module listed has no activator, so no module servlet is ever registered.
		write(noServlet, "modulelist/initial_modules.properties", "lazy.module=\n");
		write(noServlet, "modulelist/server_exclude_modules.properties", "");
		buildModule(new File(noServlet, "thirdparty/lazy.module_1.0.0.jar"), "lazy.module", null);
		Files.copy(new File("target/equinox/org.eclipse.osgi.jar").toPath(), new File(noServlet, "thirdparty/org.eclipse.osgi.jar").toPath());
		System.clearProperty("org.osgi.framework.storage");
		startWebApp(web);
		try {
			// Opened directly, not through get, which asserts a 200 response.
			assertEquals(503, ((HttpURLConnection) new URL(base + "/hello").openConnection()).getResponseCode());
		} finally {
			server.stop();
		}
	}

	/** A module's filter: appends its "name" init parameter to the request's trail. */
	public static class TrailFilter implements Filter {
		private String name;

		public void init(FilterConfig filterConfig) {
			// Set from the init parameter that filter() stores under name.
			name = filterConfig.getInitParameter("name");
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			Object trail = request.getAttribute("trail");
			// Appends with a comma, so the response lists filters in the order they ran, such as
			// byPattern,byName.
			request.setAttribute("trail", trail == null ? name : trail + "," + name);
			chain.doFilter(request, response);
		}

		public void destroy() {
		}
	}

	/**
	 * Builds a ModuleServletFilter running TrailFilter; a null pattern or servlet name leaves that
	 * mapping null, and the dispatcher list is passed as one comma-separated value under the key
	 * dispatcher.
	 */
	private static ModuleServletFilter filter(String name, String urlPattern, String servletName, String dispatcher) {
		ModuleServletFilter filter = new ModuleServletFilter();
		filter.setFilterClass(TrailFilter.class);
		Properties initParams = new Properties();
		initParams.setProperty("name", name);
		filter.setInitParams(initParams);
		filter.setUrlPatterns(urlPattern == null ? null : new HashSet<String>(Arrays.asList(urlPattern)));
		filter.setServletNames(servletName == null ? null : new HashSet<String>(Arrays.asList(servletName)));
		Properties dispatchers = new Properties();
		dispatchers.setProperty("dispatcher", dispatcher);
		filter.setDispatcher(dispatchers);
		return filter;
	}

	/** Compiles src/test/bundle, the module's activator. */
	private static File compileModule() {
		// Compiles into module-classes under the temporary root with the JDK's system compiler;
		// the classpath adds Equinox to the test classpath, and a non-zero result fails class
		// setup.
		File classes = new File(tmp.getRoot(), "module-classes");
		String classpath = "target/equinox/org.eclipse.osgi.jar" + File.pathSeparator + System.getProperty("java.class.path");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), "-cp",
				classpath, "src/test/bundle/testmodule/Activator.java"));
		// Returns the package folder, holding Activator.class and Activator$1.class for its
		// anonymous servlet; buildModule copies both into the jar.
		return new File(classes, "testmodule");
	}

	private static void buildModule(File jar, String name, File activator) throws IOException {
		// Every module gets version 1.0.0; only a module with an activator declares it and imports
		// the packages it uses.
		Manifest mf = new Manifest();
		mf.getMainAttributes().putValue("Manifest-Version", "1.0");
		mf.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		mf.getMainAttributes().putValue("Bundle-SymbolicName", name);
		mf.getMainAttributes().putValue("Bundle-Version", "1.0.0");
		if (activator != null) {
			mf.getMainAttributes().putValue("Bundle-Activator", "testmodule.Activator");
			mf.getMainAttributes().putValue("Import-Package",
					"javax.servlet, javax.servlet.http, org.osgi.framework, com.evtevia.uap.kernel.web.server");
		}
		jar.getParentFile().mkdirs();
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf);
		// A module without an activator gets a jar holding only the manifest.
		for (File file : activator == null ? new File[0] : activator.listFiles()) {
			out.putNextEntry(new ZipEntry("testmodule/" + file.getName()));
			out.write(Files.readAllBytes(file.toPath()));
		}
		out.close();
	}

	static void write(File root, String path, String content) throws IOException {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes("UTF-8"));
	}

	static String get(String path) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		assertTrue(connection.getResponseCode() == 200);
		InputStream in = connection.getInputStream();
		try {
			// The \A delimiter matches only at the start of input, so next returns the whole body;
			// an empty body would make next throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}
}
