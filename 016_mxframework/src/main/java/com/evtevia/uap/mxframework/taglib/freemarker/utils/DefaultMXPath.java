/*
 * Builds absolute URLs for one request from a fixed root and the directory names in a
 * DefaultMXCfg. The root is computed once in the constructor from the scheme, the host, the port
 * unless it is 80, and the context path. Each getter then joins that root with configuration
 * directories read at call time. As a result, changes made through the shared configuration's
 * setters show up in later URLs.
 */
package com.evtevia.uap.mxframework.taglib.freemarker.utils;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * 默认的MX路径
 * 
 * 
 */
public class DefaultMXPath implements IMXPath, Serializable {

	private DefaultMXCfg cfg;

	private String rootUrl;

	public DefaultMXPath(HttpServletRequest request, DefaultMXCfg cfg) {
		this.cfg = cfg;
		int port = request.getServerPort();
		StringBuffer sb = new StringBuffer();
		sb.append(request.getScheme());
		sb.append("://");
		sb.append(request.getServerName());
		if (80 != port) {
			sb.append(":");
			sb.append(port);
		}
		sb.append(request.getContextPath());
		// The root has no trailing slash unless the context path ends in one, so each getter
		// inserts a slash before every segment.
		rootUrl = sb.toString();
	}

	@Override
	public String getImage(String imgName) {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl);
		sb.append("/");
		sb.append(cfg.getResDir());
		sb.append("/");
		sb.append(imgName);
		return sb.toString();
	}

	@Override
	public String getJS(String jsName) {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl);
		sb.append("/");
		sb.append(cfg.getJsDir());
		sb.append("/");
		sb.append(jsName);
		return sb.toString();
	}

	@Override
	public String getMXPath() {
		return rootUrl + "/" + cfg.getDir();
	}

	@Override
	public String getRes(String key, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl);
		sb.append("/");
		sb.append(cfg.getDir());
		sb.append("/");
		sb.append(key);
		sb.append("/");
		sb.append(name);
		return sb.toString();
	}

	@Override
	public String getJSPath() {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl);
		sb.append("/");
		sb.append(cfg.getJsDir());
		return sb.toString();
	}
	
	/**
	 * Returns the same value as getJSPath.
	 */
	public String getScriptsPath() {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl);
		sb.append("/");
		sb.append(cfg.getJsDir());
		return sb.toString();
	}

	@Override
	public String getRootUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(rootUrl);
		sb.append("/");
		return sb.toString();
	}
	
	/**
	 * 获得消息js的路径
	 * @param jsName js 消息名称
	 * @return 消息js的路径
	 */
	@Override
	public String getMsgJS(String jsName) {
        // With the default directories, a jsName of grid/table_en_US.js yields the root followed
        // by /scripts/messages/grid/table_en_US.js.
        StringBuffer sb = new StringBuffer();
        sb.append(rootUrl);
        sb.append("/");
        sb.append(cfg.getJsDir());
        sb.append("/");
        sb.append(cfg.getMsgJsDir());
        sb.append("/");
        sb.append(jsName);
        return sb.toString();
    }

}
