/*
 * Resolves and formats one message per call: the bundle is looked up by name and locale each time,
 * and the pattern is filled with a single argument.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 按区域读取消息资源文件（ResourceBundle），并用参数格式化消息
 */
public class MessageResources {

	private final String bundleName;

	private MessageResources(String bundleName) {
		this.bundleName = bundleName;
	}

	public static MessageResources getMessageResources(String bundleName) {
		return new MessageResources(bundleName);
	}

	/**
	 * @return 格式化后的消息；找不到时返回 "???key???"
	 */
	public String getMessage(Locale locale, String key, Object arg) {
		try {
			// A null locale falls back to the JVM default.
			Locale loc = locale == null ? Locale.getDefault() : locale;
			String pattern = ResourceBundle.getBundle(bundleName, loc).getString(key);
			// The argument fills {0}, e.g. the pattern Hello {0} with x gives Hello x.
			return new MessageFormat(pattern, loc).format(new Object[] { arg });
		} catch (MissingResourceException e) {
			return "???" + key + "???";
		}
	}
}
