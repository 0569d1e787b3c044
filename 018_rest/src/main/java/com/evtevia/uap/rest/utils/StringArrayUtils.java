package com.evtevia.uap.rest.utils;

/**
 * 字符串数组工具类
 */
public class StringArrayUtils {

	public static boolean contains(String[] array, String t) {
		for (String s : array) {
			if (s.equals(t)) {
				return true;
			}
		}
		return false;
	}

	public static String[] trim(String[] array) {
		String[] result = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			result[i] = array[i].trim();
		}
		return result;
	}
}
