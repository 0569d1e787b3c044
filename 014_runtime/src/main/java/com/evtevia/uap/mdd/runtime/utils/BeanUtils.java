/*
 * Copies a map of property paths onto an object through OGNL. It first registers ValueNullHandler
 * for the object's class and builds an OGNL context rooted at the object, with OgnlConverter as
 * its type converter. It keeps only keys that are dot-joined Java identifiers, and
 * OgnlUtil.setProperties then applies them.
 */
package com.evtevia.uap.mdd.runtime.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import ognl.Ognl;
import ognl.OgnlRuntime;

/**
 * 通过OGNL为对象属性赋值，并进行数据类型的转换
 */
public class BeanUtils{
 
	/**
	 * 根据值类型为属性赋值
	 * @param obj 目标对象
	 * @param changeProperties 属性名与属性值
	 */
	public static void populate(Object obj,Map<String,Object> changeProperties) {
		OgnlRuntime.setNullHandler(obj.getClass(), new ValueNullHandler());
		//根据当前对象模拟个上下文对象
		@SuppressWarnings({"rawtypes" })
		Map context = Ognl.createDefaultContext(obj);
		//向上下文设值和取值时，提供类型转换
		Ognl.setTypeConverter(context, OgnlConverter.getInstance());
		Map<String,Object> properties = new LinkedHashMap<String,Object>();
		if (changeProperties != null) {
			for (Map.Entry<String,Object> entry : changeProperties.entrySet()) {
				// Keys such as items[0] and blank keys are dropped silently, and a null map leaves
				// nothing to set.
				if (isPropertyPath(entry.getKey())) {
					properties.put(entry.getKey(), entry.getValue());
				}
			}
		}
		OgnlUtil.setProperties(properties, obj,context);
	}

	/**
	 * 判断属性名是否为以点号连接的Java标识符，如department.id
	 * @param name 属性名
	 * @return 是否为属性路径
	 */
	private static boolean isPropertyPath(String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "a." and "a..b" fail on the empty part.
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

}
