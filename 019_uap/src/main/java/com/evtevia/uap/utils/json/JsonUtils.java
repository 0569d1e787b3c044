package com.evtevia.uap.utils.json;

/**
 * json工具类，由{@link com.evtevia.uap.utils.JsonUtils}完成转换
 */
public class JsonUtils {

	/**
	 * 将对象转化为json字符串
	 * @param obj 对象
	 * @return json字符串
	 */
	public static String toJsonString(Object obj) {
		return com.evtevia.uap.utils.JsonUtils.getJson(obj);
	}
}
