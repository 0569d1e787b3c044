/*
 * Reads an XML file into a dom4j Document with a reader from XMLReaderFactory, so external
 * entities and DTDs are not loaded, and writes a Document back as pretty-printed UTF-8 through
 * XMLWriterFactory. Failures in either direction are logged with the file name and rethrown with
 * the original exception as cause. addChild and removeChild work on W3C DOM nodes, a different
 * tree type from the dom4j Document the other two methods use.
 */
package com.evtevia.uap.utils.xml;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Node;

/**
 * xml文件工具类，包括获得xml文件Document对象，修改Document对象，更新xml配置文件的操作
 * 
 */
public class XMLUtil {

	private static final Log log = LogFactory.getLog(XMLUtil.class);

	/**
	 * 通过xml文件 获得Document对象
	 * 
	 * @param file
	 *            xml文件路径名
	 * @return Document对象
	 * @throws DocumentException
	 *            读取xml文件失败时抛出
	 */
	public static Document loadDocument(String file)
			throws DocumentException {
		SAXReader saxReader = XMLReaderFactory.getSAXReader();
		try {
			return saxReader.read(file);
		} catch (DocumentException de) {
			String errorMsg = "Reads the XML document [ " + file + " ] error!";
			log.error(errorMsg, de);
			throw new DocumentException(errorMsg, de);
		}
	}

	/**
	 * 给Node添加子节点
	 * 
	 * @param fatherNode
	 *            父节点
	 * @param childNode
	 *            子节点
	 */
	public static void addChild(Node fatherNode, Node childNode) {
		fatherNode.appendChild(childNode);
	}

	/**
	 * 删除子节点
	 * 
	 * @param fatherNode
	 *            父节点
	 * @param childNode
	 *            子节点
	 */
	public static void removeChild(Node fatherNode, Node childNode) {
		fatherNode.removeChild(childNode);
	}

	/**
	 * 保存Document至XML文件
	 * 
	 * @param dom
	 *            DOM
	 * @param file
	 *            XML文件路径
	 * @throws IOException
	 *            写入XML文件失败时抛出
	 */
	public static void saveDocument(Document dom, String file) throws IOException {
		// If the file cannot be opened, ResourceException is thrown here, before the try, so there
		// is no writer to close.
		XMLWriter xmlWriter = XMLWriterFactory.getWriter(file, "UTF-8");
		try {
			xmlWriter.write(dom);
		} catch (IOException e) {
			String errorMsg = "Writing XML documents [ " + file + " ] error!";
			log.error(errorMsg, e);
			throw new IOException(errorMsg, e);
		} finally {
			try {
				// A failure to close is only logged, so after a successful write the method still
				// returns normally.
				xmlWriter.close();
			} catch (IOException e) {
				log.error("Close XMLWriter[" + xmlWriter + "] error!");
			}
		}
	}

}
