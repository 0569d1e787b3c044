package com.evtevia.uap.mxframework.taglib.freemarker.utils;

/**
 * Produces absolute URLs that are rooted at the current request's scheme, host, port and context
 * path.
 */
public interface IMXPath {

	/**
	 * 获得图片的路径
	 * 
	 * @param imgName
	 *            图片的名称
	 * @return 图片的路径
	 */
	public abstract String getImage(String imgName);

	/**
	 * 获得js的路径
	 * 
	 * @param jsName
	 *            js名称
	 * @return js路径
	 */
	public abstract String getJS(String jsName);

	/**
	 * Returns the root URL followed by the configured MX directory.
	 */
	public abstract String getMXPath();

	/**
	 * 获得资源的路径
	 * 
	 * @param key
	 *            资源名称
	 * @param name
	 *            资源路径
	 * @return 资源路径
	 */
	public abstract String getRes(String key, String name);

	/**
	 * 获得js路径
	 * 
	 * @return 路径
	 */
	public abstract String getJSPath();

	/**
	 * @return 获得项目根目录
	 */
	public abstract String getRootUrl();
	
	/**
	 * 获得消息js的路径
	 * @param jsName js 消息名称
	 * @return 消息js的路径
	 */
	public abstract String getMsgJS(String jsName);

}
