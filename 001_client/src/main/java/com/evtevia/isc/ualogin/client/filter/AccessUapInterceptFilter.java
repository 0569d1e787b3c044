/*
 * Same permission check as the context-parameter filter: each logged-in .do or .jsp request
 * outside the whitelist becomes a path key and suffix sent to the remote service, and a denial
 * gives a 403 for JSON requests or a redirect. Settings come instead from
 * WEB-INF/configuration/platformconfig.properties under the web app root. init loads that file
 * into static fields once per class loading, so all instances share the settings, and doFilter
 * depends on them being set.
 */
package com.evtevia.isc.ualogin.client.filter;

import com.evtevia.isc.ualogin.client.util.ISCAuthRouter;
import com.evtevia.isc.ualogin.client.util.IscSSOResourceUtil;
import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AccessUapInterceptFilter implements Filter {

	protected final Log logger = LogFactory.getLog(getClass());

	private String[] whiteLists = new String[] {};
	// CAS统一注册的应用的appid
	private String appid;
	private String noAccesPage;

	/**
	 * Non-null after the first init, which stops later inits from reading the file again.
	 */
	private static Properties properties = null;
	private static String isc_filter_server = null;
	private static String no_access_exception = null;
	private static String exclude_urls = null;
	/**
	 * Appended to the web app's real root path; File.separator makes it follow the host OS.
	 */
	private static final String properties_path = File.separator + "WEB-INF"
			+ File.separator + "configuration" + File.separator
			+ "platformconfig.properties";

	/**
	 * appid 应用id userid 应用的用户ID url 请求路径 返回 是否有权限，权限服务返回非200时放行
	 */
	private boolean canAccess(String appid, String userid, String url,
			String format) {
		boolean result = false;
		String data = "";
		String filter_server = isc_filter_server;
		filter_server += "/filter/url/" + appid + "/" + userid + "/" + url;
		if (format != null) {
			filter_server += "/" + format;
		}
		HttpClient client = new HttpClient();
		GetMethod get = new GetMethod(filter_server);
		try {
			int status = client.executeMethod(get);

			if (status == 200) {
				InputStream responseBody = get.getResponseBodyAsStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(responseBody, "UTF-8"));
				if (reader != null) {
					// Only the first line counts, and it must be exactly "true"; HTTP or I/O
					// failures leave result false.
					data = reader.readLine();
					if ("true".equals(data))
						result = true;
				}
			} else {
				result = true;
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			get.releaseConnection();
		}
		return result;
	}

	@Override
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		HttpServletResponse response = (HttpServletResponse) servletResponse;
		try {
			// 平台与业务系统集成,此处添加了路由转发功能
			ISCAuthRouter router = ISCAuthRouter.getRouter();
			// When the router answers true, the request is treated as handled and the chain is not
			// called.
			if (router.isRouteToLocal(request, response, filterChain)) {
				return;
			}
			boolean isWhite = false;
			// 去掉路径参数(如;jsessionid=)后再判断
			String requestUrl = request.getRequestURI().replaceAll(";[^/]*", "").replace("//", "/");
			String[] uris = requestUrl.split("\\?");

			if (!uris[0].endsWith(".do") && !uris[0].endsWith(".jsp")) {
				filterChain.doFilter(servletRequest, servletResponse);
				return;
			}

			for (String uri : whiteLists) {
				if (requestUrl.startsWith(uri)) {
					isWhite = true;
					break;
				}
			}
			if (!isWhite) {
				IscSSOUserBean user = IscSSOResourceUtil
						.getIscUserBean(request);
				if (user != null && user.getIscUserId() != null) {
					// 如果请求符合accept=application/json，则说明是ajax请求，无权限时返回403而不跳转
					String accept = request.getHeader("accept");
					boolean ajax = accept != null && accept.indexOf("application/json") != -1;
					// 以最后一个.进行分割,获取路径和后缀
					String url = null;
					String format = null;
					// Split at the last dot of the whole URI, so "/a.b/c.do" gives url "/a.b/c"
					// and format "do".
					if (requestUrl.contains(".")) {
						url = requestUrl.substring(0, requestUrl.lastIndexOf("."));
						format = requestUrl.substring(requestUrl.lastIndexOf(".") + 1);
					} else {
						url = requestUrl;
					}
					// Every "/" becomes a literal "*", so the key holds no path separators when it
					// is appended to the service URL.
					url = url.replaceAll("\\/", "\\*").replaceAll("\\//", "\\*");
					if (canAccess(appid, user.getIscUserId(), url, format)) {
						filterChain.doFilter(servletRequest, servletResponse);
					} else if (ajax) {
						response.sendError(HttpServletResponse.SC_FORBIDDEN);
					} else {
						// Denied non-JSON requests go to NO_ACCESS_EXCEPTION from the properties
						// file.
						response.sendRedirect(no_access_exception);
					}
				} else {
					// 没登录，直接放行
					filterChain.doFilter(servletRequest, servletResponse);
				}
			} else {
				filterChain.doFilter(servletRequest, servletResponse);
			}

		} catch (Exception e) {
			// Logged, then rethrown unchanged to the container.
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		if (properties == null) {
			// Assigned before loading, so a failed read still counts as the one attempt.
			properties = new Properties();
			// 取得文件地址
			String path = filterConfig.getServletContext().getRealPath("/")
					+ properties_path;
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(
						path));
				properties.load(in);
				appid = properties.getProperty("ISC_APPID");
				isc_filter_server = properties
						.getProperty("ISC_FILTER_SERVER");
				no_access_exception = properties
						.getProperty("NO_ACCESS_EXCEPTION");
				exclude_urls = properties.getProperty("EXCLUDE_URLS");
			} catch (FileNotFoundException e) {
				// A missing or unreadable file is only printed; the settings then stay null and
				// the checks below stop startup with a ServletException.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (isc_filter_server == null) {
			throw new ServletException(
					"全局iscFilterServer参数不能为空，请在platformconfig.properties配置文件配置ISC_FILTER_SERVER");
		}
		if (appid == null)
			throw new ServletException(
					"全局appid参数不能为空，请在platformconfig.properties配置文件配置ISC_APPID");
		if (exclude_urls != null)
			whiteLists = exclude_urls.split(",");
		if (no_access_exception == null)
			throw new ServletException(
					"无权限时跳转页不能为空, 请在platformconfig.properties配置文件配置配置NO_ACCESS_EXCEPTION跳转地址");
	}

}
