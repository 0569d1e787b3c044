package com.evtevia.uap.utils.prop;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 本工具类的作用是加载指定文件路径的properties文件并返回相应的Properties对象
 */
public class LoadPropertiesUtil {
	static LoadPropertiesUtil instance = null;
	/**
	 * Keyed by the exact fileName string, so two spellings of one file load it twice.
	 */
	private static Hashtable<String, Properties> register = new Hashtable<String, Properties>();

	private LoadPropertiesUtil() {
	}

	/**
	 * 
	 * @return Object LoadProperties　实例对象
	 */
	public static LoadPropertiesUtil getInstance() {
		if (instance == null) {
			instance = new LoadPropertiesUtil();
		}
		return instance;
	}

	/**
	 * load property file to Properties, reading it from the file system first and
	 * falling back to the class path if the file cannot be opened
	 * @param fileName properties file path
	 * @return Properties object.
	 */
	@SuppressWarnings({ "deprecation", "resource" })
	public static Properties getProperties(String fileName) {
		InputStreamReader reader = null;
		Properties props = null;
		try {
			// Cached entries are returned as is, so later edits to the file are not seen and all
			// callers share one Properties object.
			props = register.get(fileName);
			if (props == null) {
				try {
					reader = new InputStreamReader(new FileInputStream(
							fileName), "utf-8");
				} catch (Exception e) {
					// Class-path names are resolved from the root, so "a.properties" becomes
					// "/a.properties".
					if (fileName.startsWith("/")) {
						reader = new InputStreamReader(
								LoadPropertiesUtil.class
										.getResourceAsStream(fileName),
								"utf-8");
					} else {
						reader = new InputStreamReader(
								LoadPropertiesUtil.class
										.getResourceAsStream("/" + fileName),
								"utf-8");
					}
				}
				// If load fails, an empty, uncached Properties is returned; if no resource was
				// found at all, null is returned.
				props = new Properties();
				props.load(reader);
				register.put(fileName, props);
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return props;
	}

	/**
	 * get value of specified key from the property file
	 * @param	fileName property file Name
	 * @param	strKey specified property name
	 * @return 	property value
	 */
	public static String getPropertyValue(String fileName, String strKey) {
		Properties props = LoadPropertiesUtil.getProperties(fileName);
		try {
			// Null both for a missing key and for a file that could not be loaded.
			return props.getProperty(strKey);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return null;
	}

	public static void main(String[] args) {
		String filename = "F://application.properties";
		Properties pros = LoadPropertiesUtil.getProperties(filename);
		System.out.println(pros.get("server.port"));
		System.out.println(LoadPropertiesUtil.getPropertyValue(filename, "eureka.client.serviceUrl.defaultZone"));
	}
}
