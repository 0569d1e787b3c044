/*
 * Extends commons-lang StringUtils, so callers get all its static helpers and the two additions
 * from one class.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import org.codehaus.jackson.io.JsonStringEncoder;

/**
 * 字符串工具：commons-lang 的 StringUtils，加上 isNullOrEmpty 与 escapeJson
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/**
	 * @return 为null或空串时返回true
	 */
	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}

	/**
	 * @return 按JSON字符串转义的文本（不含两边的引号），"<"也转义，响应不会被当作页面
	 */
	public static String escapeJson(Object value) {
		return new String(JsonStringEncoder.getInstance().quoteAsString(String.valueOf(value))).replace("<", "\\u003c");
	}
}
