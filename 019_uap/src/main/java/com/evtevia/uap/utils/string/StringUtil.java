package com.evtevia.uap.utils.string;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 判断字符串是否为null或空串
	 * @param str 字符串
	 * @return boolean
	 */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 按分隔符拆分字符串，相邻分隔符之间的空串被丢弃
	 * @param str 字符串
	 * @param separator 分隔字符
	 * @return String[]
	 */
	public static String[] split(String str, String separator) {
		return StringUtils.split(str, separator);
	}

	/**
	 * 判断字符串是否包含子串，null不包含任何子串
	 * @param str 字符串
	 * @param searchStr 子串
	 * @return boolean
	 */
	public static boolean contains(String str, String searchStr) {
		return StringUtils.contains(str, searchStr);
	}

	/**
	 * 比较两个字符串，两者都为null时相等
	 * @param str1 字符串1
	 * @param str2 字符串2
	 * @return boolean
	 */
	public static boolean equals(String str1, String str2) {
		return StringUtils.equals(str1, str2);
	}
}
