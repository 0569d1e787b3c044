package com.evtevia.uap.mxframework.taglib.utils;

/**
 * 字符串工具：commons-lang 的 StringUtils，加上 isNullOrEmpty
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/**
	 * @return 为null或空串时返回true
	 */
	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}
}
