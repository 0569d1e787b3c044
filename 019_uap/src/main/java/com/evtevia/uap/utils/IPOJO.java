package com.evtevia.uap.utils;

import java.util.Map;

/**
 * Plain old java object.
 * 
 */
public interface IPOJO extends Map<String,Object> {

	/**
	 * 转化为xml字符串。
	 * 
	 * @return String xml。
	 */
	public abstract String toXml();
}
