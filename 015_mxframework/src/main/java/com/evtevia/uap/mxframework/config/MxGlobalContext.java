/*
 * Keeps one static map of named objects, shared by every caller using this class, with put, get,
 * remove and key iteration; getAttributes hands out that same live map.
 */
package com.evtevia.uap.mxframework.config;

import java.util.HashMap;
import java.util.Iterator;

public class MxGlobalContext {
	private static HashMap hmGlobalContext=new HashMap();
	public static void setAttribute(String key,Object value) {
		hmGlobalContext.put(key, value);
	}
	
	public static Object getAttribute(String key) {
		return hmGlobalContext.get(key);
	}
	
	public static Iterator getAttributeNames() {
		return hmGlobalContext.keySet().iterator();
	}
	
	public static void removeAttribute(String key) {
		hmGlobalContext.remove(key);
	}

	public static HashMap getAttributes() {
		return hmGlobalContext;
	}

}
