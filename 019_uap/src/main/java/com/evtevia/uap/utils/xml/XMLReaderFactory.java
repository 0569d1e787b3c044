/*
 * Builds dom4j SAXReaders with external general entities, external parameter entities and external
 * DTD loading switched off. getXMLReader returns the SAX XMLReader behind such a reader and turns
 * a SAXException into a ResourceException.
 */
package com.evtevia.uap.utils.xml;

import com.evtevia.uap.exception.ResourceException;

import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLReaderFactory {
	/**
	 * 获取SAXReader对象
	 * 
	 * @return SAXReader对象
	 */
	public static SAXReader getSAXReader() {
		SAXReader reader = new SAXReader();
		// All three features are set in one try, so if one is rejected the features after it are
		// not set, and the reader is returned with the features set so far.
		try {
			// 禁止解析外部实体和外部DTD
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// 解析器不支持这些特性时保持默认设置
		}
		return reader;
	}

	/**
	 * 获取XMLReader对象
	 * 
	 * @return XMLReader对象
	 */
	public static XMLReader getXMLReader() {
		SAXReader reader = getSAXReader();
		try {
			return reader.getXMLReader();
		} catch (SAXException e) {
			throw new ResourceException("获取XMLReader对象失败", e);
		}
	}

}
