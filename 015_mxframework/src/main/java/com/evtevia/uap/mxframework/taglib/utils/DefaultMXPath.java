/*
 * Builds absolute URLs for MX resources from one request and a shared DefaultMXCfg. The
 * constructor fixes the root URL (scheme, server name, port and context path) once, from the
 * request. Every getter then appends directory names read from the cfg at call time. Changes made
 * to the cfg after construction therefore show up in URLs built afterwards.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * MX指定默认路径
 * 
 * 
 */
public class DefaultMXPath implements IMXPath, Serializable {

    // 1.1 MX配置
    private DefaultMXCfg cfg;

    // 1.2 Root Url
    private String rootUrl;

    /**
     * 构建MX路径
     * 
     * @param request
     * @param cfg
     */
    protected DefaultMXPath(HttpServletRequest request, DefaultMXCfg cfg) {

        // 1.1 配置信息
        this.cfg = cfg;

        // 1.2 模块上下文路径
        int port = request.getServerPort();

        StringBuffer sb = new StringBuffer();
        sb.append(request.getScheme());
        sb.append("://");
        sb.append(request.getServerName());
        // The port is left out only for 80. Any other port is appended, so 8080 adds ":8080", and
        // https on 443 still adds ":443".
        if (80 != port) {
            sb.append(":");
            sb.append(port);
        }
        sb.append(request.getContextPath());

        // The stored root has no trailing slash; each getter adds the "/" before its next segment.
        this.rootUrl = sb.toString();

    }

    /**
     * 取得图片文件的URL
     * 
     * @param imgName 图片名称
     * @return String 图片URL
     */
    public String getImage(String imgName) {

        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        // With the default cfg, image "a.gif" resolves to the root followed by "/resources/a.gif".
        sb.append(this.cfg.getResDir());
        sb.append("/");
        sb.append(imgName);
        return sb.toString();
    }

    /**
     * 取得脚本的URL
     * 
     * @param jsName 脚本名称
     * @return String 脚本的URL
     */
    public String getJS(String jsName) {

        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        sb.append(this.cfg.getJsDir());
        sb.append("/");
        sb.append(jsName);
        return sb.toString();
    }

    /**
     * 取得MX部署的URL
     * 
     * @return String MX部署的URL
     */
    public String getMXPath() {

        // With the default empty dir, the result is the root followed by a bare trailing "/".
        return this.rootUrl + "/" + this.cfg.getDir();
    }

    /**
     * 取得MX指定文件URL
     * 
     * @param key 特定标记目录
     * @param name 特定文件名
     * @return String MX指定文件URL
     */
    public String getRes(String key, String name) {
        // Neither key nor name is checked or encoded; each is joined as given between "/"
        // separators after the root and dir.
        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        sb.append(this.cfg.getDir());
        sb.append("/");
        sb.append(key);
        sb.append("/");
        sb.append(name);
        return sb.toString();
    }

    /**
     * 取得全部脚本路径
     * 
     * @return String 全部脚本路径
     */
    public String getJSPath() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        sb.append(this.cfg.getJsDir());
        return sb.toString();
    }

    /**
     * 取得脚本目录路径
     * 
     * @return String
     */
    public String getScriptsPath() {

        // Produces the same string as getJSPath.
        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        sb.append(this.cfg.getJsDir());
        return sb.toString();
    }

    /**
     * 取得模块Root Url
     * 
     * @return String Root Url
     */
    public String getRootUrl() {

        // Unlike the stored rootUrl field, the returned value ends with "/".
        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        return sb.toString();

    }

    /**
     * 取得特定消息JS的URL
     * 
     * @param jsName 消息JS名称
     * @return String 特定消息JS的URL
     */
    public String getMsgJS(String jsName) {
        // With the defaults, "zh.js" resolves to the root plus "/scripts/messages/zh.js", because
        // msgJsDir sits under the script directory.
        StringBuffer sb = new StringBuffer();
        sb.append(this.rootUrl);
        sb.append("/");
        sb.append(this.cfg.getJsDir());
        sb.append("/");
        sb.append(this.cfg.getMsgJsDir());
        sb.append("/");
        sb.append(jsName);
        return sb.toString();
    }

}
