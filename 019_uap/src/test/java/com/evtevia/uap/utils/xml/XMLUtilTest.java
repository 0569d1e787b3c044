/*
 * Tests XMLUtil and the dom4j writer and reader factories. It covers loading, changing and saving
 * a file, writing in a chosen encoding, leaving external entities unread, error messages naming
 * the file, and POJO.toXml.
 */
package com.evtevia.uap.utils.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evtevia.uap.exception.ResourceException;
import com.evtevia.uap.utils.POJO;

import java.io.File;
import java.nio.file.Files;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.XMLWriter;
import org.junit.Test;

public class XMLUtilTest {

	@Test
	public void loadChangeAndSaveDocument() throws Exception {
		File file = File.createTempFile("uap", ".xml");
		Files.write(file.toPath(), "<config><item name=\"a\">1</item></config>".getBytes("UTF-8"));
		Document doc = XMLUtil.loadDocument(file.getAbsolutePath());
		doc.getRootElement().addElement("item").addAttribute("name", "b").setText("中文");
		// Saves over the file it was loaded from; the reload checks that the added element and its
		// Chinese text survive.
		XMLUtil.saveDocument(doc, file.getAbsolutePath());

		Document back = XMLUtil.loadDocument(file.getAbsolutePath());
		assertEquals(2, back.getRootElement().elements("item").size());
		assertEquals("中文", ((org.dom4j.Element) back.getRootElement().elements("item").get(1)).getText());
		file.delete();
	}

	@Test
	public void writersUseTheGivenEncoding() throws Exception {
		File file = File.createTempFile("uap", ".xml");
		Document doc = DocumentHelper.createDocument();
		doc.addElement("r").setText("中文");
		// The File and the path overloads are each tried with GBK. Each write replaces the file,
		// and loadDocument must still read 中文 back from the GBK bytes.
		for (XMLWriter writer : new XMLWriter[] { XMLWriterFactory.getWriter(file, "GBK"),
				XMLWriterFactory.getWriter(file.getAbsolutePath(), "GBK") }) {
			writer.write(doc);
			writer.close();
			assertEquals("中文", XMLUtil.loadDocument(file.getAbsolutePath()).getRootElement().getText());
		}
		file.delete();
	}

	@Test
	public void externalEntitiesAreNotRead() throws Exception {
		File secret = File.createTempFile("secret", ".txt");
		Files.write(secret.toPath(), "TOPSECRET".getBytes());
		File file = File.createTempFile("uap", ".xml");
		// The DOCTYPE declares an external entity pointing at the temporary secret file; the test
		// passes only if loading leaves that file's content out of the text.
		Files.write(file.toPath(), ("<!DOCTYPE r [<!ENTITY x SYSTEM \"" + secret.toURI() + "\">]><r>&x;</r>").getBytes());
		Document doc = XMLUtil.loadDocument(file.getAbsolutePath());
		assertFalse(doc.getRootElement().getText().contains("TOPSECRET"));
		assertNotNull(XMLReaderFactory.getXMLReader());
		secret.delete();
		file.delete();
	}

	@Test
	public void errorsNameTheFile() {
		try {
			XMLUtil.loadDocument("/no/such/file.xml");
			fail();
		} catch (DocumentException e) {
			// The DocumentException message is expected to contain the missing file's path.
			assertTrue(e.getMessage().contains("/no/such/file.xml"));
		}
		try {
			// A writer for a file in a missing directory is expected to throw ResourceException,
			// here with a null encoding.
			XMLWriterFactory.getWriter("/no/such/dir/out.xml", null);
			fail();
		} catch (ResourceException e) {
			// expected
		}
	}

	@Test
	public void pojoToXml() {
		POJO pojo = new POJO("name", "uap");
		// The XML declaration and the whitespace after it are stripped first, so only the markup
		// is compared: a root holding one child named by the first argument with the second as
		// text.
		assertEquals("<root><name>uap</name></root>", pojo.toXml().replaceFirst("<\\?xml[^>]*>\\s*", ""));
	}
}
