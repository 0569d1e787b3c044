package com.evtevia.isc.ualogin.client.util;

/**
 * 注销地址与服务名; 非空时 IscSingleSignOutServlet 以其代替 servlet 的 init-param.
 */
public class IscSingleSignOutUtil {

	public static String serverLogoutUrl;
	public static String serverName;
}
