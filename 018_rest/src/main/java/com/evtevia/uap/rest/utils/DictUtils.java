/*
 * Turns a dictionary string of comma-separated code:label pairs into a list of two-entry maps, one
 * per pair, in input order. Each map holds the code under the caller's key name and the label
 * under the value name, and blank names fall back to key and value.
 */
package com.evtevia.uap.rest.utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 字典转换辅助类
 */

public class DictUtils {
	
	private static final String COLON_STRING = ":";
	private static final String COMMA_STRING = ",";
	private static final String KEY_STRING = "key";
	private static final String VALUE_STRING = "value";
	
	/**
	 * 从配置文件中获得的独立字典转换成数据库中常用的码表常见方式
	 * @param dicData 数据源“01:男,02:女”
	 * @param key json key值
	 * @param value json value值
	 * @return List 字典列表
	 */
	public static List<Map<String, String>> translateFromFile(String dicData, String key, String value ) {
		List<Map<String, String>> retlist = new LinkedList<Map<String, String>>();
		// dicData must not be null, or split throws.
		String[] dicDatas = dicData.split(COMMA_STRING);
		for(int i = 0; i< dicDatas.length; i++) {
			String[] keyAndValue = dicDatas[i].split(COLON_STRING);
			// Entries that do not split into exactly two parts are skipped, such as one with no
			// colon or with two colons.
			if(keyAndValue.length != 2) {
				continue;
			}
			Map<String, String> map = keyvalueToMap(key, value, keyAndValue[0], keyAndValue[1]);
			retlist.add(map);
		}
		return retlist;
	}
	
	public static Map<String, String> keyvalueToMap(String key, String value, String realkey, String realvalue) {
		if(key == null || "".equals(key.trim())) {
			key = KEY_STRING;
		}
		if(value == null || "".equals(value.trim())) {
			value = VALUE_STRING;
		}
		Map<String, String> map = new HashMap<String, String>();
		// If key and value are the same name, the second put overwrites the first and the map
		// holds one entry.
		map.put(key, realkey);
		map.put(value, realvalue);

		return map;
	}
}
