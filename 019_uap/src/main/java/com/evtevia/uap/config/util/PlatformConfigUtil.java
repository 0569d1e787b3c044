package com.evtevia.uap.config.util;

import com.evtevia.uap.utils.prop.LoadPropertiesUtil;

import java.util.Properties;

/**
 * 平台配置，读取类路径下的platformconfig.properties
 */
public class PlatformConfigUtil {

	private static final String CONFIG_FILE = "platformconfig.properties";

	/**
	 * 获取平台配置项
	 * @param key 配置项
	 * @return 配置值，没有该配置项或配置文件时为null
	 */
	public static String getString(String key) {
		Properties props = LoadPropertiesUtil.getProperties(CONFIG_FILE);
		return props == null ? null : props.getProperty(key);
	}
}
