/*
 * Converts text to java.util.Date for commons-beanutils, choosing a pattern by how many parts the
 * text splits into on '-' and ':'. Null, blank or unparseable text gives null, and non-string
 * values come back unchanged.
 */
package com.evtevia.uap.mdd.runtime.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.StringUtils;

/**
 * 日期转换器 当页面接收到的是日期 时，转换为对应的类型。
 * 
 * 
 */
public class DateConverter implements Converter {

	/**
	 * 将文本转换为日期值，若没有对应的format,返回空
	 */
	@Override
	public Object convert(Class type, Object value) {
		if (value == null || StringUtils.trim(value.toString()).equals("")) {
			return null;
		}
		// 如果值是字符串类型
		if (value instanceof String) {
			if (StringUtils.trim(value.toString()).equals("")) {
				return null;
			}
			DateFormat df = null;
			// Example: text shaped like "yyyy-MM-dd HH:mm" splits into 3 parts on '-' and 2 on
			// ':', which selects the third pattern; any other combination of counts leaves df
			// null.
			int ymdLength = ((String) value).split("-").length;
			int hmsLength = ((String) value).split(":").length;
			if (ymdLength == 2 && hmsLength == 1) {
				df = new SimpleDateFormat("yyyy-MM");
			} else if (ymdLength == 3 && hmsLength == 1) {
				df = new SimpleDateFormat("yyyy-MM-dd");
			} else if (ymdLength == 3 && hmsLength == 2) {
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			} else if (ymdLength == 3 && hmsLength == 3) {
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}

			try {
				if (df == null) {
					return null;
				}
				return df.parse((String) value);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}
		return value;
	}

}
