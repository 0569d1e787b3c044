package com.evtevia.uap.config.util;

import com.evtevia.uap.utils.prop.LoadPropertiesUtil;

import java.util.Properties;

/**
 * 平台配置，读取类路径下的platformconfig.properties
 */
public class PlatformConfigUtil {

	private static final String CONFIG_FILE = "platformconfig.properties";

	/**
	 * Read on first use; null when there is no such file, which is then not looked for again.
	 */
	private static class Config {
		static final Properties PROPS = LoadPropertiesUtil.getProperties(CONFIG_FILE);
	}

	/**
	 * 获取平台配置项
	 * @param key 配置项
	 * @return 配置值，没有该配置项或配置文件时为null
	 */
	public static String getString(String key) {
		return Config.PROPS == null ? null : Config.PROPS.getProperty(key);
	}
}
