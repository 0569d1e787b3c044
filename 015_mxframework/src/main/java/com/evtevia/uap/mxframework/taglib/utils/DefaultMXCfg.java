/*
 * Holds the directory names the MX tag library uses to build URLs: the deployment directory, the
 * resource directory, the script directory and the message-script directory. The constructor
 * replaces the first three defaults with the Global settings mx.dir, mx.resources and mx.scripts
 * when they are present. It strips one leading and one trailing slash from each, so DefaultMXPath
 * can join the names with its own "/" separators.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import com.evtevia.uap.mxframework.taglib.utils.configs.Global;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MX框架默认配置
 * 
 * 
 */
public class DefaultMXCfg implements Serializable {

    /**
     * 日志对象
     */
    private static Log log = LogFactory.getLog(DefaultMXCfg.class);

    // 1.1 MX框架部署目录
    private String dir = "";

    // 1.2 框架默认资源目录
    private String resDir = "resources";

    // 1.3 框架默认脚本目录
    private String jsDir = "scripts";

    // 1.4 消息JS 目录
    private String msgJsDir = "messages";

    /**
     * 默认构造函数
     */
    public DefaultMXCfg() {

        // 1.1 取得MX框架部署目录
        String dirC = Global.getString("mx.dir");
        // A missing key keeps the field default, so dir stays empty and resDir stays "resources".
        if (dirC != null) {
            this.dir = trimSlash(dirC);
        }
        DefaultMXCfg.log.debug("mx.dir:" + this.dir);

        // 1.2 取得框架默认资源目录
        String resDirC = Global.getString("mx.resources");
        if (resDirC != null) {
            this.resDir = trimSlash(resDirC);
        }
        DefaultMXCfg.log.debug("mx.resources:" + this.resDir);

        // 1.3 取得框架默认脚本目录
        String jsDirC = Global.getString("mx.scripts");
        if (jsDirC != null) {
            this.jsDir = trimSlash(jsDirC);
        }
        DefaultMXCfg.log.debug("mx.scripts:" + this.jsDir);
    }

    /**
     * 设置资源目录
     * 
     * @param resDir
     */
    public void setResDir(String resDir) {
        // Trimmed like the constructor values, so "/img/" is stored as "img".
        this.resDir = trimSlash(resDir);
    }

    /**
     * 设置脚本路径
     * 
     * @param jsDir
     */
    public void setJsDir(String jsDir) {
        this.jsDir = trimSlash(jsDir);
    }

    /**
     * 去除字符串前后的斜杠
     * 
     * @param s
     * @return String
     */
    private String trimSlash(String s) {
        // Only one slash is removed from each end: "//a//" becomes "/a/". A lone "/" becomes the
        // empty string, because the end check then sees an empty string.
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

    /**
     * @return 返回 resDir。
     */
    public String getResDir() {
        return resDir;
    }

    /**
     * @return 返回 jsDir。
     */
    public String getJsDir() {
        return jsDir;
    }

    /**
     * @return dir
     */
    public String getDir() {
        return dir;
    }

    /**
     * @param dir 要设置的 dir
     */
    public void setDir(String dir) {
        // Stored as given, without trimSlash, so a leading or trailing slash here sits next to the
        // separators DefaultMXPath adds; setMsgJsDir behaves the same way.
        this.dir = dir;
    }

    /**
     * @return msgJsDir
     */
    public String getMsgJsDir() {
        return msgJsDir;
    }

    /**
     * @param msgJsDir 要设置的msgJsDir
     */
    public void setMsgJsDir(String msgJsDir) {
        this.msgJsDir = msgJsDir;
    }

}
