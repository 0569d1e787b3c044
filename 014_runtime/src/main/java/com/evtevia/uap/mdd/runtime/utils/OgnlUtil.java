/*
 * Sets values on an object through OGNL property paths. setProperties walks the map and calls
 * setProperty for each entry, which parses the key as an expression and applies it against the
 * given OGNL context.
 */
package com.evtevia.uap.mdd.runtime.utils;

import java.util.Map;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通过OGNL表达式（如department.id）给对象设值
 */
public class OgnlUtil {
	private static Log log = LogFactory.getLog(OgnlUtil.class);

	/**
	 * 逐个设值；对象上没有的属性被跳过
	 */
	@SuppressWarnings("rawtypes")
	public static void setProperties(Map<String, Object> props, Object o, Map context) {
		for (Map.Entry<String, Object> entry : props.entrySet()) {
			setProperty(entry.getKey(), entry.getValue(), o, context);
		}
	}

	@SuppressWarnings("rawtypes")
	public static void setProperty(String name, Object value, Object o, Map context) {
		// An OgnlException is only logged at debug level, so setProperties goes on with the
		// remaining entries.
		try {
			Ognl.setValue(Ognl.parseExpression(name), context, o, value);
		} catch (OgnlException e) {
			if (log.isDebugEnabled()) {
				log.debug("Can not set property " + name + ": " + e.getMessage());
			}
		}
	}
}
