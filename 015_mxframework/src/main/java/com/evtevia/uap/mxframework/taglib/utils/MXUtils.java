/*
 * Resolves per-request URLs for images, scripts and message scripts by keeping one IMXPath in a
 * request attribute. getMXPath returns the stored one, or builds a DefaultMXPath from the shared
 * static configuration and stores it, and every other helper delegates to it. importJavaScriptFile
 * also settles the user's locale and caches it in the session. It then emits two script tags: one
 * for the script itself and one for its locale-specific message file.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import com.evtevia.uap.mxframework.taglib.utils.configs.Constants;
import com.evtevia.uap.mxframework.taglib.utils.configs.Global;

import java.util.Locale;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * MXUtils根据ServletRequest对象，获得默认配置的MX路径
 * 
 * 
 */
public final class MXUtils {

	/**
	 * Request attribute key under which the resolved path object is cached for the life of one
	 * request.
	 */
	private static String name = "NAME.MX";

	// 默认路径
	private static DefaultMXCfg defCfg = new DefaultMXCfg();

	protected static IMXPath createDefaultForRequest(HttpServletRequest request) {
		IMXPath def = new DefaultMXPath(request, defCfg);
		// Storing the new path as an attribute lets later calls within the same request reuse it
		// instead of rebuilding it.
		request.setAttribute(name, def);
		return def;
	}

	public static IMXPath getMXPath(ServletRequest request) {
		IMXPath path = (IMXPath) request.getAttribute(name);
		// The cast runs on every call, even when a cached path exists, so callers must pass an
		// HttpServletRequest or get a ClassCastException.
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		return path != null ? path : createDefaultForRequest(httpServletRequest);
	}

	public static String getImage(ServletRequest request, String imgName) {
		return getMXPath(request).getImage(imgName);
	}

	public static String getJS(ServletRequest request, String jsName) {
		return getMXPath(request).getJS(jsName);
	}

	public static String getJsPath(ServletRequest request) {
		return getMXPath(request).getJSPath();
	}

	public static String getRootUrl(ServletRequest request) {
		return getMXPath(request).getRootUrl();
	}

	public static String getServerUrl(ServletRequest request) {
		String serverPath = MXUtils.getRootUrl(request);
		// A slash is added only when missing: a root ending in /app becomes /app/, and a root
		// already ending in a slash is returned unchanged.
		if (!serverPath.endsWith("/")) {
			serverPath = serverPath + "/";
		}
		return serverPath;
	}

	public static String getServerRelativePath(ServletRequest request) {
		return getServerUrl(request);
	}

	public static String importJavaScriptFile(HttpServletRequest req,
			String src, String msgSrc, String defaultLocale) {
		// Name of the session attribute key that contains locale
		Locale locale = (Locale) req.getSession().getAttribute(
				Constants.LOCALE);

		// Use the locale on the request
		if (locale == null) {
			// The session locale wins. The request's locale is used only when the session has
			// none, and it is then stored so later calls in the same session skip this lookup.
			locale = req.getLocale();
			req.getSession().setAttribute(Constants.LOCALE, locale);
		}

		// 默认的语言设置
		if (locale == null) {
			// Last resort is the JVM default locale, which is also stored in the session.
			locale = Locale.getDefault();
			req.getSession().setAttribute(Constants.LOCALE, locale);
		}
		String supportLocale = com.evtevia.uap.mxframework.taglib.utils.configs.Global
				.getString(Constants.LOCALE);
		String[] supportLocaleArray = (supportLocale.split(",") == null) ? new String[0]
				: supportLocale.split(",");
		boolean supported = false;
		// Supported locales come from a comma-separated configuration value. Each entry must equal
		// locale.toString() exactly, with no trimming, so an entry en_US matches only that
		// language and country.
		for (int i = 0; i < supportLocaleArray.length; i++) {
			if (supportLocaleArray[i].equals(locale.toString())) {
				supported = true;
				break;
			}
		}
		StringBuffer jsMsgPath = new StringBuffer("");
		src = src == null ? "" : src;

		// Without an explicit message file, the name is derived from src: its text up to the last
		// dot, plus a locale suffix. For src grid/table.js and supported locale en_US the result
		// is grid/table_en_US.js. A src with no dot contributes nothing, leaving just the suffix.
		if (msgSrc == null || "".equals(msgSrc) || "null".equals(msgSrc)) {
			if(src.indexOf(".") != -1){
				jsMsgPath.append(src.subSequence(0, src.lastIndexOf(".")));
			}

			if(supported){
				jsMsgPath.append("_");
				jsMsgPath.append(locale.toString());
			}else if(defaultLocale != null  && !"".equals(defaultLocale) && !"null".equals(defaultLocale)){
				jsMsgPath.append("_");
				jsMsgPath.append(defaultLocale);
			}else{
				jsMsgPath.append("_");
				jsMsgPath.append(Locale.CHINA.toString());
			}
		} else {
			// An explicit msgSrc keeps only its text before the last dot, so msgs/table.properties
			// becomes msgs/table.js once the extension below is added.
			if(msgSrc.indexOf(".")!=-1){
				jsMsgPath.append(msgSrc.subSequence(0, msgSrc.lastIndexOf(".")));
			}else{
				jsMsgPath.append(msgSrc);
			}
		}
		jsMsgPath.append(".js");
		// Both URLs come from the same cached path object, but the message file is resolved
		// through getMsgJS rather than getJS.
		String jsUrl = MXUtils.getMXPath(req).getJS(src);
		String msgJsUrl = MXUtils.getMXPath(req).getMsgJS(jsMsgPath.toString());
		StringBuffer returnValue = new StringBuffer("");
		returnValue
				.append("<script language='javascript' src='" + jsUrl + "'></script>\n");
		returnValue
		.append("<script language='javascript' src='" + msgJsUrl + "'></script>\n");
		return returnValue.toString();
	}

	public static String importCssFile(HttpServletRequest request, String src) {
		return MXUtils.getMXPath(request).getRootUrl();
	}

	public static String importImgFile(HttpServletRequest request, String src) {
		return MXUtils.getMXPath(request).getRootUrl();
	}

}
