package com.evtevia.uap.mxframework.taglib.utils;

/**
 * MX路径信息接口
 * 
 * 
 */
public interface IMXPath {

    /**
     * 取得图片文件的URL
     * 
     * @param imgName 图片名称
     * @return String 图片URL
     */
    public String getImage(String imgName);

    /**
     * 取得脚本的URL
     * 
     * @param jsName 脚本名称
     * @return String 脚本的URL
     */
    public String getJS(String jsName);

    /**
     * 取得MX部署的URL
     * 
     * @return String MX部署的URL
     */
    public String getMXPath();

    /**
     * 取得MX指定文件URL
     * 
     * @param key 特定标记目录
     * @param name 特定文件名
     * @return String MX指定文件URL
     */
    public String getRes(String key, String name);

    /**
     * 取得全部脚本路径
     * 
     * @return String 全部脚本路径
     */
    public String getJSPath();

    /**
     * 取得模块Root Url
     * 
     * @return String Root Url
     */
    public String getRootUrl();

    /**
     * 取得特定消息JS的URL
     * 
     * @param jsName 消息JS名称
     * @return String 特定消息JS的URL
     */
    public String getMsgJS(String jsName);

}
