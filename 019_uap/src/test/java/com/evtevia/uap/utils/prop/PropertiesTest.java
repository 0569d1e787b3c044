/*
 * Tests LoadPropertiesUtil and PropertiesUtil reading UTF-8 properties. It covers class-path
 * resources (uap-test.properties, simplelogger.properties) and a file path, plus repeat loads,
 * absent keys and absent files.
 */
package com.evtevia.uap.utils.prop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evtevia.uap.utils.PropertiesUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

/** LoadPropertiesUtil and PropertiesUtil on UTF-8 files */
public class PropertiesTest {

	@Test
	public void loadPropertiesFromClassPathOrFile() throws Exception {
		Properties props = LoadPropertiesUtil.getProperties("uap-test.properties");
		assertEquals("你好", props.getProperty("greeting"));
		// Loading the same name again returns the very same Properties instance.
		assertSame(props, LoadPropertiesUtil.getProperties("uap-test.properties"));
		// A leading slash and a bare name both find the class-path resource.
		assertEquals("x", LoadPropertiesUtil.getPropertyValue("/uap-test.properties", "other"));
		assertNull(LoadPropertiesUtil.getPropertyValue("uap-test.properties", "absent"));

		File file = File.createTempFile("uap", ".properties");
		// Written as UTF-8 bytes, so reading 文件 back shows the loader decodes UTF-8 rather than
		// the ISO-8859-1 of Properties.load(InputStream).
		Files.write(file.toPath(), "name=文件\n".getBytes("UTF-8"));
		assertEquals("文件", LoadPropertiesUtil.getPropertyValue(file.getAbsolutePath(), "name"));
		file.delete();

		// A missing resource gives null, not an exception.
		assertNull(LoadPropertiesUtil.getProperties("no-such.properties"));
	}

	@Test
	public void propertiesUtilReadsValueAndList() {
		assertEquals("你好", PropertiesUtil.getString("greeting", "/uap-test.properties", PropertiesTest.class));
		// Values of the keys starting with "list." come back in no fixed order, hence the sort.
		List<String> list = PropertiesUtil.getList("list.", "uap-test.properties", PropertiesTest.class);
		Collections.sort(list);
		assertEquals(Arrays.asList("1", "2"), list);
		assertNull(PropertiesUtil.getString("absent", "uap-test.properties", PropertiesTest.class));
		// another file is read from its own location
		assertEquals("warn", PropertiesUtil.getString("org.slf4j.simpleLogger.defaultLogLevel", "simplelogger.properties", PropertiesTest.class));
	}
}
