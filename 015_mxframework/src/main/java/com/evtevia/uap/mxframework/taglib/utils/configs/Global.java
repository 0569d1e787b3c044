package com.evtevia.uap.mxframework.taglib.utils.configs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Loading Global Propertites
 * 
 */
public abstract class Global {

	/**
	 * Private constructor on an abstract class, so it can be neither instantiated nor subclassed
	 * from outside; use only the static methods.
	 */
	private Global() {
	}

	private static final Log log = LogFactory.getLog(Global.class);

	// 配置文件置于类的根路径，一般在classes下
	private static final String LOCATION = "global.properties";

	// 存储配置文件信息
	private static Properties properties;

	// 标志配置文件是否已经初始化
	private static boolean hasLoad = false;

	/**
	 * load properties file by classloader.
	 * 
	 * @param location
	 * @return Properties
	 */
	private static Properties loadProperties(String location) {
		InputStream in = null;

		try {
			// A fresh object replaces the old one before loading. If loading fails, hasLoad stays
			// false and the next call retries.
			properties = new Properties();
			in = ClassLoaderUtils.getResourceAsStream(location);
			// getResourceAsStream gives null for a missing resource. This turns that case into the
			// same RuntimeException as a read error.
			if (in == null) {
				throw new FileNotFoundException("File[" + location
						+ "]is not found。");
			}
			properties.load(in);

			// 标志此配置文件已经加载
			hasLoad = true;
		} catch (IOException e) {
			throw new RuntimeException("Loading properties file Error:"
					+ location);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					if (log.isErrorEnabled()) {
						log.error(e1);
					}
				}
			}
		}
		return Global.properties;
	}

	/**
	 * Obtain properties by its name.
	 * 
	 * @param key
	 * @return String
	 */
	public static String getString(String key) {

		// Loaded lazily on first use and never reloaded after a success.
		if (!hasLoad) {
			loadProperties(LOCATION);
		}

		// Null when the key is absent.
		return Global.properties.getProperty(key);
	}

	/**
	 * 
	 * Obtain by key mapped from properties file. The values of all keys
	 * containing the given key will be added to the result. Such as
	 * key="webapp" will get the value of webapp.1=1,webapp.2=2.
	 * 
	 * @param key
	 * @return
	 */
	public static List<String> getList(String key) {

		if (!hasLoad) {
			loadProperties(LOCATION);
		}

		List<String> list = new ArrayList<String>();
		// Properties are still loaded even for a null or empty key, which yields an empty list.
		if (key == null || key.equals("")) {
			return list;
		} else {
			Enumeration<?> propertyNames = Global.properties.propertyNames();
			while (propertyNames.hasMoreElements()) {
				String propertyName = (String) propertyNames.nextElement();
				// Substring match anywhere in the name: key "webapp" also takes "mywebapp.x". The
				// order follows the Properties enumeration, not the numeric suffix.
				if (propertyName != null && propertyName.indexOf(key) >= 0) {
					list.add(Global.properties.getProperty(propertyName));
				}
			}
		}
		return list;
	}
}
