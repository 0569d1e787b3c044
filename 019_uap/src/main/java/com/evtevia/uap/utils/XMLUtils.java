/*
 * Builds an XML string from a value, turning nested Maps into nested elements under the given
 * root.
 */
package com.evtevia.uap.utils;

import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 对象转xml工具类
 */
public class XMLUtils {

	/**
	 * 将对象转化为xml字符串：Map的每个键成为一个子节点，其余对象成为节点文本
	 * @param obj 对象
	 * @param rootName 根节点名称
	 * @return String xml
	 */
	public static String getObjectToXml(Object obj, String rootName) {
		Document document = DocumentHelper.createDocument();
		addContent(document.addElement(rootName), obj);
		return document.asXML();
	}

	/**
	 * Recurses on map values, so {a={b=1}} under root r gives <r><a><b>1</b></a></r>. A null value
	 * leaves an empty element, and children follow the map's iteration order.
	 */
	private static void addContent(Element element, Object obj) {
		if (obj instanceof Map) {
			for (Object entry : ((Map) obj).entrySet()) {
				Map.Entry e = (Map.Entry) entry;
				addContent(element.addElement(String.valueOf(e.getKey())), e.getValue());
			}
		} else if (obj != null) {
			element.setText(String.valueOf(obj));
		}
	}
}
