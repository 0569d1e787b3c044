/*
 * Creates pretty-printing dom4j XMLWriters over a file given as a path or a File, using the same
 * encoding for the XML declaration and the bytes, and UTF-8 when none is given. Opening the stream
 * creates or empties the file at once. The caller owns the returned writer and must close it.
 */
package com.evtevia.uap.utils.xml;

import com.evtevia.uap.exception.ResourceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XMLWriterFactory {

	private static final String default_encoding = "UTF-8";

	/**
	 * 获取XML输出工具对象
	 * 
	 * @param url
	 *            XML文件路径
	 * @param encoding
	 *            编码，为null时使用UTF-8
	 * @return XMLWriter
	 */
	public static XMLWriter getWriter(String url, String encoding) {
		XMLWriter writer = null;
		if (encoding == null)
			encoding = default_encoding;
		Writer output = null;
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			// The format's encoding is what the XML declaration states, so it must match the
			// stream encoding set on the next line.
			format.setEncoding(encoding);
			output = new OutputStreamWriter(new FileOutputStream(new File(url)), encoding);
			writer = new XMLWriter(output, format);
		} catch (Exception e) {
			// Any failure, including an unknown encoding name, becomes a ResourceException.
			throw new ResourceException("获取XMLWriter失败", e);
		} finally {
			try {
				// 只有创建失败时才关闭，成功时由XMLWriter负责关闭
				if (writer == null && output != null)
					output.close();
			} catch (IOException e) {
				;
			}
		}
		return writer;
	}

	/**
	 * 获取XML输出工具对象
	 * 
	 * @param file
	 *            XML文件
	 * @param encoding
	 *            编码，为null时使用UTF-8
	 * @return XMLWriter
	 */
	public static XMLWriter getWriter(File file, String encoding) {
		XMLWriter writer = null;
		if (encoding == null)
			encoding = default_encoding;
		Writer output = null;
		try {
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding(encoding);
			// Same steps as the path overload, with the File used directly.
			output = new OutputStreamWriter(new FileOutputStream(file), encoding);
			writer = new XMLWriter(output, format);
		} catch (Exception e) {
			throw new ResourceException("获取XMLWriter失败", e);
		} finally {
			try {
				// 只有创建失败时才关闭，成功时由XMLWriter负责关闭
				if (writer == null && output != null)
					output.close();
			} catch (IOException e) {
				;
			}
		}
		return writer;
	}

}
