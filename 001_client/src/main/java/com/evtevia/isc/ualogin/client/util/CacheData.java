package com.evtevia.isc.ualogin.client.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 已登录用户的 session, 以 ISC 用户源唯一标识为 key (IscLoginServlet 写入, IscSingleSignOutServlet 移除).
 */
public class CacheData {

	public static Map<String, HttpSession> USER_SESSIONS = Collections.synchronizedMap(new HashMap<String, HttpSession>());
}
