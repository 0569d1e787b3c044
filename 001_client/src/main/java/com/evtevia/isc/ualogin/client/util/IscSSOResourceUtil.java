/*
 * Builds a new IscSSOUserBean on each call from the assertion in the session, so it shows whatever
 * the validation filter last stored. The request overload ends in the session overload.
 */
package com.evtevia.isc.ualogin.client.util;

import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.jasig.cas.client.authentication.AttributePrincipal;
import org.jasig.cas.client.util.AbstractCasFilter;
import org.jasig.cas.client.validation.Assertion;

/**
 * 从 CAS 票据校验过滤器放入 session 的 Assertion 取登录的 ISC 用户: 用户名为用户源唯一标识,
 * 属性 iscUserId 与 ip 为 ISC 用户ID与登录 IP. 未登录时返回 null.
 */
public class IscSSOResourceUtil {

	public static IscSSOUserBean getIscUserBean(HttpServletRequest request) {
		// getSession(false) creates no session for anonymous requests; a missing session then
		// yields null.
		return getIscUserBean(request.getSession(false));
	}

	public static IscSSOUserBean getIscUserBean(HttpSession session) {
		Assertion assertion = session == null ? null : (Assertion) session.getAttribute(AbstractCasFilter.CONST_CAS_ASSERTION);
		if (assertion == null) {
			return null;
		}
		AttributePrincipal principal = assertion.getPrincipal();
		Map<String, Object> attributes = principal.getAttributes();
		IscSSOUserBean user = new IscSSOUserBean();
		user.setIscUserSourceId(principal.getName());
		// Attribute values are converted with toString, and an absent attribute leaves the field
		// null rather than the text "null".
		user.setIscUserId(attributes.get("iscUserId") == null ? null : attributes.get("iscUserId").toString());
		user.setIp(attributes.get("ip") == null ? null : attributes.get("ip").toString());
		return user;
	}
}
