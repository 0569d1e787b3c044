/*
 * Starts one IscSignInServer lazily for the whole test JVM, with five users, per-app session
 * time-outs and URL grants. It also offers helpers the web tests share: a Jetty context behind the
 * CAS ticket validation filter, a cookie-keeping HTTP client, sign-in through CASClient, and GETs
 * that never follow redirects. The notices the server records let tests check what the web
 * components reported.
 */
package com.evtevia.isc.ualogin.client;

import com.evtevia.isc.ualogin.client.util.IscSSOResourceUtil;
import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.jasig.cas.client.validation.Cas20ProxyReceivingTicketValidationFilter;

import stubs.isc.IscSignInServer;

/** The ISC sign-in stand-in (one per test JVM) and a Jetty web app signing in through it. */
final class StandIn {

	private static IscSignInServer server;

	/**
	 * synchronized around the null check, so concurrent callers never start two servers.
	 */
	static synchronized String url() throws IOException {
		if (server == null) {
			Properties p = new Properties();
			// Each value is the password, then the ISC user id; for example zhangsan with zs123456
			// signs in as U0002, as the tests expect.
			p.setProperty("user.admin", "admin123,U0001");
			p.setProperty("user.zhangsan", "zs123456,U0002");
			p.setProperty("user.lisi", "ls123456,U0003");
			p.setProperty("user.wangwu", "ww123456,U0004");
			p.setProperty("user.zhaoliu", "zl123456,U0005");
			// Time-outs are given per app id in seconds; Page reads them back as 900 for demo and
			// 600 for uapdemo through getMaxInactiveInterval.
			p.setProperty("sessionTimeout.demo", "900");
			p.setProperty("sessionTimeout.uapdemo", "600");
			// Only U0001 on demo and U0005 on uapdemo have grants; the access filter tests pass
			// these paths and refuse others.
			p.setProperty("grant.demo.U0001", "/demo/index.do,/demo/admin/users.jsp,/demo/v1.0/list.do");
			p.setProperty("grant.uapdemo.U0005", "/uap/index.do");
			server = new IscSignInServer(p);
			server.start(0);
		}
		return server.getBaseUrl();
	}

	/**
	 * Works only after url() has run, since server stays null until then.
	 */
	static List<String> notices() {
		return server.getNotices();
	}

	/** A web app at contextPath whose CAS ticket validation filter signs users in at the stand-in. */
	static ServletContextHandler webApp(String contextPath, Server jetty) throws IOException {
		ServerConnector connector = new ServerConnector(jetty);
		connector.setHost("127.0.0.1");
		connector.setPort(0);
		// Opening the connector before Jetty starts binds the random port now, so getLocalPort
		// already gives the real port for serverName and base.
		connector.open();
		jetty.addConnector(connector);
		ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
		ctx.setContextPath(contextPath);
		FilterHolder validation = ctx.addFilter(Cas20ProxyReceivingTicketValidationFilter.class, "/*",
				EnumSet.of(DispatcherType.REQUEST));
		validation.setInitParameter("casServerUrlPrefix", url());
		// serverName must be this app's own address, so the service URL the filter validates
		// matches app + path in signIn.
		validation.setInitParameter("serverName", "http://127.0.0.1:" + connector.getLocalPort());
		// With redirectAfterValidation off, the request carrying ?ticket is answered directly, so
		// signIn's response already holds the page body.
		validation.setInitParameter("redirectAfterValidation", "false");
		ctx.addServlet(Page.class, "/");
		jetty.setHandler(ctx);
		return ctx;
	}

	static String base(Server jetty) {
		// Relies on webApp having added this server's first connector.
		return "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
	}

	static HttpClient browser() {
		HttpClient browser = new HttpClient();
		// Browser-compatible cookies keep JSESSIONID between calls, so one client behaves as one
		// signed-in browser.
		browser.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		return browser;
	}

	/** Gets a service ticket for app + path through the REST API and opens path?ticket=ST. */
	static HttpMethod signIn(HttpClient browser, String app, String path, String user, String password) throws IOException {
		String st = CASClient.getTicket(url(), user, password, app + path, "127.0.0.1").getServiceTicket();
		return get(browser, app + path + "?ticket=" + st, null);
	}

	static HttpMethod get(HttpClient browser, String url, String accept) throws IOException {
		GetMethod get = new GetMethod(url);
		// Redirects are not followed, so tests can read a 302 and its Location header.
		get.setFollowRedirects(false);
		if (accept != null) {
			get.setRequestHeader("Accept", accept);
		}
		browser.executeMethod(get);
		// Reading the body at once keeps it available to callers after the request completes.
		get.getResponseBodyAsString();
		return get;
	}

	/** A page that fails. */
	public static class Broken extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
			throw new IllegalStateException("broken page");
		}
	}

	/** Any page of the app: tells the signed-in ISC user and the session's time-out. */
	public static class Page extends HttpServlet {
		private static final long serialVersionUID = 1L;

		@Override
		protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
			IscSSOUserBean user = IscSSOResourceUtil.getIscUserBean(req);
			HttpSession session = req.getSession(false);
			// Prints "null" for either part when there is no user or no session, the form the
			// tests compare against.
			resp.getWriter().print("user=" + (user == null ? null : user.getIscUserId())
					+ " timeout=" + (session == null ? null : session.getMaxInactiveInterval()));
		}
	}
}
