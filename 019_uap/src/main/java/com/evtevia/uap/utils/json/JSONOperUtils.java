package com.evtevia.uap.utils.json;

import com.evtevia.uap.utils.JsonUtils;

/**
 * json操作工具类，由{@link JsonUtils}完成转换
 */
public class JSONOperUtils {

	/**
	 * 将POJO转化为json字符串
	 * @param obj 对象
	 * @return json字符串
	 */
	public static String pojoToJSON(Object obj) {
		return JsonUtils.getJson(obj);
	}
}
