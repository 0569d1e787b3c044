/*
 * Thin wrappers over Spring's array utilities. contains compares with null-safe equality, so a
 * null t matches a null element.
 */
package com.evtevia.uap.rest.utils;

import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * 字符串数组工具类
 */
public class StringArrayUtils {

	public static boolean contains(String[] array, String t) {
		return ObjectUtils.containsElement(array, t);
	}

	public static String[] trim(String[] array) {
		return StringUtils.trimArrayElements(array);
	}
}
