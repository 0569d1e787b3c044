/*
 * Finds a request's client address, preferring proxy headers over the remote address.
 */
package com.evtevia.uap.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求工具类
 */
public class RequestUtils {

	private static final String[] IP_HEADERS = { "x-forwarded-for", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	/**
	 * 获取客户端IP：经代理转发时取转发头中的第一个地址，否则取请求的远程地址
	 * @param request 请求
	 * @return 客户端IP
	 */
	public static String getClientIpAddr(HttpServletRequest request) {
		// Headers are tried in this order. The first non-empty value other than "unknown" wins,
		// keeping only its first comma-separated entry, trimmed: "a, b" gives "a".
		for (String header : IP_HEADERS) {
			String ip = request.getHeader(header);
			if (ip != null && ip.length() > 0 && !"unknown".equalsIgnoreCase(ip)) {
				return ip.split(",")[0].trim();
			}
		}
		return request.getRemoteAddr();
	}
}
