/*
 * Deploys one demo app in Jetty with the CAS validation filter, AccessInterceptFilter, the login
 * and logout servlets and the session listener, all pointed at the sign-in server, and checks them
 * over HTTP. The first test covers which URLs the access filter passes or refuses for admin. The
 * second covers how the login servlet keeps one session per user and warns on a second sign-in.
 * The third covers how logout posts to the server and clears the CASTGC cookie and the session
 * cache. The Jetty server is shared by the class, and each test signs in a different user.
 */
package com.evtevia.isc.ualogin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evtevia.isc.ualogin.client.filter.AccessInterceptFilter;
import com.evtevia.isc.ualogin.client.listener.IscSingleSignOutHttpSessionListener;
import com.evtevia.isc.ualogin.client.servlet.IscLoginServlet;
import com.evtevia.isc.ualogin.client.servlet.IscSingleSignOutServlet;
import com.evtevia.isc.ualogin.client.util.CacheData;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** AccessInterceptFilter, IscLoginServlet, IscSingleSignOutServlet and IscSingleSignOutHttpSessionListener in Jetty. */
public class WebJobsTest {

	private static Server jetty;
	private static String app;

	@BeforeClass
	public static void startApp() throws Exception {
		jetty = new Server();
		ServletContextHandler ctx = StandIn.webApp("/demo", jetty);
		app = StandIn.base(jetty);
		// appid and ssoServerUrl are context-wide parameters, unlike the filter and servlet init
		// parameters set below.
		ctx.setInitParameter("appid", "demo");
		ctx.setInitParameter("ssoServerUrl", StandIn.url());
		ctx.addEventListener(new IscSingleSignOutHttpSessionListener());
		FilterHolder access = ctx.addFilter(AccessInterceptFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		access.setInitParameter("iscFilterServer", StandIn.url());
		// exclude and noAccessException carry the /demo context in their paths, matching the full
		// paths the first test requests.
		access.setInitParameter("exclude", "/demo/public/");
		access.setInitParameter("noAccessException", "/demo/noAccess.html");
		ctx.addServlet(IscLoginServlet.class, "/isclogin");
		ctx.addServlet(StandIn.Broken.class, "/broken.do");
		ServletHolder logout = ctx.addServlet(IscSingleSignOutServlet.class, "/isclogout");
		logout.setInitParameter("serverLogoutUrl", StandIn.url() + "/logout");
		// serverName is the service the logout form sends the user back to, as the expected form
		// action shows.
		logout.setInitParameter("serverName", app + "/demo/");
		jetty.start();
	}

	@AfterClass
	public static void stopApp() throws Exception {
		jetty.stop();
	}

	@Test
	public void accessFilterLetsPermittedUrlsThroughAndSendsRefusedOnesToTheNoAccessPage() throws Exception {
		HttpClient browser = StandIn.browser();
		// admin is U0001, whose grants cover index.do, admin/users.jsp and v1.0/list.do; demo's
		// time-out is 900 seconds.
		assertEquals("user=U0001 timeout=900", StandIn.signIn(browser, app, "/demo/index.do", "admin", "admin123").getResponseBodyAsString());
		assertEquals(200, StandIn.get(browser, app + "/demo/admin/users.jsp", null).getStatusCode());
		HttpMethod refused = StandIn.get(browser, app + "/demo/admin/secret.do", null);
		assertEquals(302, refused.getStatusCode());
		assertEquals(app + "/demo/noAccess.html", refused.getResponseHeader("Location").getValue());
		// The grant for users.jsp does not cover users.do, because grants name exact pages.
		assertEquals(302, StandIn.get(browser, app + "/demo/admin/users.do", null).getStatusCode());
		// path parameters and folders with a dot are checked as the page they map to
		assertEquals(302, StandIn.get(browser, app + "/demo/admin/secret.do;jsessionid=1", null).getStatusCode());
		// An excluded prefix placed after ';' sits in the path parameter, so it does not let the
		// secret page through.
		assertEquals(302, StandIn.get(browser, app + "/demo/admin/secret.do;/demo/public/x.do", null).getStatusCode());
		assertEquals(200, StandIn.get(browser, app + "/demo/index.do;jsessionid=1", null).getStatusCode());
		assertEquals(200, StandIn.get(browser, app + "/demo/v1.0/list.do", null).getStatusCode());
		// JSON requests are checked too, a refused one answers 403
		assertEquals(403, StandIn.get(browser, app + "/demo/admin/secret.do", "application/json").getStatusCode());
		assertEquals(200, StandIn.get(browser, app + "/demo/index.do", "application/json").getStatusCode());
		// the exclude list, other than .do/.jsp, and users not signed in pass
		assertEquals(200, StandIn.get(browser, app + "/demo/public/secret.do", null).getStatusCode());
		assertEquals(200, StandIn.get(browser, app + "/demo/admin/secret.html", null).getStatusCode());
		// A new client has no session, so the filter lets the request pass and Page shows no user.
		assertEquals("user=null timeout=null", StandIn.get(StandIn.browser(), app + "/demo/admin/secret.do", null).getResponseBodyAsString());
		// an error further down the chain reaches the container
		assertEquals(500, StandIn.get(StandIn.browser(), app + "/demo/broken.do", null).getStatusCode());
	}

	@Test
	public void loginServletKeepsOneSessionPerUser() throws Exception {
		HttpClient first = StandIn.browser();
		// Signing in through /demo/isclogin registers the session in CacheData under the login
		// name, which the logout test checks.
		StandIn.signIn(first, app, "/demo/isclogin", "wangwu", "ww123456");
		assertEquals("user=U0004 timeout=900", StandIn.get(first, app + "/demo/page", null).getResponseBodyAsString());
		// A single sign-in sends no warning; it appears only when a second session arrives for the
		// same user.
		assertFalse(StandIn.notices().contains("sendSafetyWarning wangwu 127.0.0.1"));

		HttpClient second = StandIn.browser();
		StandIn.signIn(second, app, "/demo/isclogin", "wangwu", "ww123456");
		List<String> notices = StandIn.notices();
		assertTrue(notices.contains("sendSafetyWarning wangwu 127.0.0.1"));
		// the older session ended, and the listener told the service
		assertEquals("user=null timeout=null", StandIn.get(first, app + "/demo/page", null).getResponseBodyAsString());
		// Ending the first session makes this listener send both the timeout and destorySession
		// notices for U0004, whereas the Uap listener sends only the timeout.
		assertTrue(notices.contains("timeout U0004") && notices.contains("destorySession U0004"));
		assertEquals("user=U0004 timeout=900", StandIn.get(second, app + "/demo/page", null).getResponseBodyAsString());
		// the same session calling again changes nothing
		StandIn.get(second, app + "/demo/isclogin", null);
		// Counting rather than checking containment proves the repeat call from the same session
		// sent no second warning.
		assertEquals(1, Collections.frequency(StandIn.notices(), "sendSafetyWarning wangwu 127.0.0.1"));
		assertEquals("user=U0004 timeout=900", StandIn.get(second, app + "/demo/page", null).getResponseBodyAsString());
	}

	@Test
	public void logoutServletPostsToTheServerLogoutAndEndsTheSession() throws Exception {
		HttpClient browser = StandIn.browser();
		StandIn.signIn(browser, app, "/demo/isclogin", "lisi", "ls123456");
		assertTrue(CacheData.USER_SESSIONS.containsKey("lisi"));

		HttpMethod page = StandIn.get(browser, app + "/demo/isclogout", null);
		assertTrue(page.getResponseBodyAsString().contains(
				"action='" + StandIn.url() + "/logout?service=" + app + "/demo/&username=lisi' method='post'"));
		// Max-Age=0 makes the browser drop CASTGC at once; the pattern ignores case.
		assertTrue(page.getResponseHeader("Set-Cookie").getValue().matches("(?i)CASTGC=.*Max-Age=0.*"));
		// Logout removes the user's entry from CacheData during the same request.
		assertFalse(CacheData.USER_SESSIONS.containsKey("lisi"));
		assertEquals("user=null timeout=null", StandIn.get(browser, app + "/demo/page", null).getResponseBodyAsString());
		assertTrue(StandIn.notices().contains("timeout U0003"));
		assertTrue(StandIn.notices().contains("destorySession U0003"));
	}
}
