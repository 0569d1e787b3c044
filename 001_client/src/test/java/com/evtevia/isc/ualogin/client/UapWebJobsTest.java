/*
 * Runs the Uap access filter and session listener in Jetty, configured from a
 * platformconfig.properties written into a temporary web root rather than through init parameters.
 * The single test signs zhaoliu in for uapdemo, then walks through granted, refused, excluded,
 * JSON and failing requests. It ends by closing the session through the logout servlet and
 * checking which notices the listener sent.
 */
package com.evtevia.isc.ualogin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtevia.isc.ualogin.client.filter.AccessUapInterceptFilter;
import com.evtevia.isc.ualogin.client.listener.IscUapSingleSignOutHttpSessionListener;
import com.evtevia.isc.ualogin.client.servlet.IscSingleSignOutServlet;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Uap filter and listener, set up by WEB-INF/configuration/platformconfig.properties. */
public class UapWebJobsTest {

	/**
	 * As a ClassRule the folder exists before startApp writes into it and is removed after the
	 * class.
	 */
	@ClassRule
	public static TemporaryFolder webRoot = new TemporaryFolder();
	private static Server jetty;
	private static String app;

	@BeforeClass
	public static void startApp() throws Exception {
		// setResourceBase below makes this folder the context's root, so the file sits at
		// WEB-INF/configuration inside the app.
		File config = new File(webRoot.getRoot(), "WEB-INF/configuration/platformconfig.properties");
		config.getParentFile().mkdirs();
		// Both server keys point at the same sign-in server. EXCLUDE_URLS lists prefixes that skip
		// the check. ISO-8859-1 suits Properties files, and the content is plain ASCII.
		Files.write(config.toPath(), ("ISC_APPID=uapdemo\nISC_FILTER_SERVER=" + StandIn.url() + "\nISC_SSO_URL=" + StandIn.url()
				+ "\nNO_ACCESS_EXCEPTION=/uap/noAccess.html\nEXCLUDE_URLS=/uap/public/,/uap/open/\n").getBytes(StandardCharsets.ISO_8859_1));
		jetty = new Server();
		ServletContextHandler ctx = StandIn.webApp("/uap", jetty);
		// app is only scheme, host and port; each URL below adds /uap itself.
		app = StandIn.base(jetty);
		ctx.setResourceBase(webRoot.getRoot().getAbsolutePath());
		ctx.addEventListener(new IscUapSingleSignOutHttpSessionListener());
		// Added after the validation filter from webApp, so it runs on a session that is already
		// signed in.
		ctx.addFilter(AccessUapInterceptFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		ctx.addServlet(IscSingleSignOutServlet.class, "/isclogout");
		ctx.addServlet(StandIn.Broken.class, "/broken.do");
		jetty.start();
	}

	@AfterClass
	public static void stopApp() throws Exception {
		jetty.stop();
	}

	@Test
	public void filterAndListenerFollowThePlatformConfiguration() throws Exception {
		HttpClient browser = StandIn.browser();
		// the session time-out comes from the service's policy for ISC_APPID
		assertEquals("user=U0005 timeout=600", StandIn.signIn(browser, app, "/uap/index.do", "zhaoliu", "zl123456").getResponseBodyAsString());
		HttpMethod refused = StandIn.get(browser, app + "/uap/other.jsp", null);
		assertEquals(302, refused.getStatusCode());
		// A refused page request is redirected to NO_ACCESS_EXCEPTION, returned as a full URL.
		assertEquals(app + "/uap/noAccess.html", refused.getResponseHeader("Location").getValue());
		assertEquals(200, StandIn.get(browser, app + "/uap/open/other.do", null).getStatusCode());
		// an exclude entry matches the start of the path only; path parameters and JSON requests are checked too
		assertEquals(302, StandIn.get(browser, app + "/uap/admin/uap/open/other.do", null).getStatusCode());
		assertEquals(302, StandIn.get(browser, app + "/uap/other.jsp;jsessionid=1", null).getStatusCode());
		// An Accept header listing JSON among other types still gets 403 rather than a redirect.
		assertEquals(403, StandIn.get(browser, app + "/uap/other.do", "application/json, text/plain").getStatusCode());
		assertEquals(200, StandIn.get(browser, app + "/uap/index.do", "application/json, text/plain").getStatusCode());
		// A fresh client has no session, so broken.do gets past the filter and the servlet's
		// exception surfaces as 500.
		assertEquals(500, StandIn.get(StandIn.browser(), app + "/uap/broken.do", null).getStatusCode());

		// a session that ends tells the service of the time-out only
		StandIn.get(browser, app + "/uap/isclogout", null);
		assertTrue(StandIn.notices().contains("timeout U0005"));
		assertFalse(StandIn.notices().contains("destorySession U0005"));
	}
}
