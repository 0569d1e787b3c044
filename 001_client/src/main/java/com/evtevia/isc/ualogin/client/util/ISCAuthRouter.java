/*
 * Reads isc.localRoutes afresh on every call, so a route changed at runtime applies to the next
 * request. One shared instance serves all callers.
 */
package com.evtevia.isc.ualogin.client.util;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 平台与业务系统集成的路由: 请求路径(去掉上下文路径)以系统属性 isc.localRoutes 中某一前缀(逗号分隔)
 * 开头时, 请求路由到本地处理, 不经 ISC 权限校验.
 */
public class ISCAuthRouter {

	private static final ISCAuthRouter ROUTER = new ISCAuthRouter();

	public static ISCAuthRouter getRouter() {
		return ROUTER;
	}

	/**
	 * @return true 时请求已交给本地处理, 调用方不再处理
	 */
	public boolean isRouteToLocal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String routes = System.getProperty("isc.localRoutes", "");
		// Routes are matched against the path without the context. Example: with context /demo and
		// URI /demo/public/a.do the path is /public/a.do, so route /public matches, and so would
		// /pub.
		String path = request.getRequestURI().substring(request.getContextPath().length());
		for (String route : routes.split(",")) {
			// Blank entries are skipped, because any path starts with an empty string; an unset
			// property would otherwise send every request to local handling.
			if (!route.trim().isEmpty() && path.startsWith(route.trim())) {
				chain.doFilter(request, response);
				return true;
			}
		}
		return false;
	}
}
