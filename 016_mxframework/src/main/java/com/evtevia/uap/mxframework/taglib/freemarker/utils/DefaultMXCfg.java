/*
 * Holds the directory names used to build resource, script and message-script URLs, defaulting to
 * empty, resources, scripts and messages. The constructor overrides the first three from
 * global.properties via Global. Slashes at either end of those values are stripped so callers can
 * join them with single slashes.
 */
package com.evtevia.uap.mxframework.taglib.freemarker.utils;

import com.evtevia.uap.mxframework.taglib.freemarker.utils.configs.Global;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 默认的MX路径设置
 * 
 * 
 */
public class DefaultMXCfg implements Serializable {
	private static Log log = LogFactory.getLog(DefaultMXCfg.class);
	private String dir = "";
	private String resDir = "resources";
	private String jsDir = "scripts";
	private String msgJsDir = "messages";

	/**
	 * 从global.properties读取mx.dir、mx.resources、mx.scripts配置
	 */
	public DefaultMXCfg() {
        // A missing key keeps the default, while an empty value is kept as empty.
        String dirC = Global.getString("mx.dir");
        if (dirC != null) {
            dir = this.trimSlash(dirC);
        }
        log.debug("mx.dir:" + dir);
		String resDirC = Global.getString("mx.resources");
		if (resDirC != null) {
			resDir = this.trimSlash(resDirC);
		}
		log.debug("mx.resources:" + resDir);
		String jsDirC = Global.getString("mx.scripts");
		if (jsDirC != null) {
			jsDir = this.trimSlash(jsDirC);
		}
		log.debug("mx.scripts:" + jsDir);
	}

	public void setResDir(String resDir) {
		this.resDir = this.trimSlash(resDir);
	}

	public void setJsDir(String jsDir) {
		this.jsDir = this.trimSlash(jsDir);
	}

	/**
	 * Removes at most one slash at each end: /res/ becomes res, while //res keeps one leading
	 * slash.
	 */
	private String trimSlash(String s) {
		if (s != null) {
			if (s.startsWith("/")) {
				s = s.substring(1);
			}
			if (s.endsWith("/")) {
				s = s.substring(0, s.length() - 1);
			}
		}
		return s;
	}

	public String getResDir() {
		return resDir;
	}

	public String getJsDir() {
		return jsDir;
	}

	public String getDir() {
		return dir;
	}

	/**
	 * Unlike the resource and script setters, setDir and setMsgJsDir store the value untrimmed.
	 */
	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getMsgJsDir() {
		return msgJsDir;
	}

	public void setMsgJsDir(String msgJsDir) {
		this.msgJsDir = msgJsDir;
	}

}
