/*
 * Commons BeanUtils converter that turns a date-like value into a java.util.Date, java.sql.Date or
 * Timestamp. Instead of using a fixed format, it builds a SimpleDateFormat pattern from the shape
 * of the input string itself, then parses and wraps the result in the requested type.
 */
package com.evtevia.uap.rest.utils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.Converter;

public class DateTimeConverter implements Converter {
	/**
	 * Convert value To the given date type
	 * 
	 * @param type
	 * @param value
	 * @return
	 */
	public Object convert(Class type, Object value) {
		return toDate(type, value);
	}

	/**
	 * Convert String To DateTime
	 * 
	 * @param type
	 * @param value
	 * @return Object
	 */
	public static Object toDate(Class type, Object value) {

		// Null and the empty string give null; any other value is converted through toString.
		if (value == null || "".equals(value)) {
			return null;
		}

		try {
			String sDate = value.toString();

			StringBuffer datePattern = new StringBuffer();
			if (sDate != null) {
				char delim = 0;

				// Tokens are split on slash, dash, dot, space and colon and mapped in order to
				// year, month, day, hour, minute, second, each getting as many pattern letters as
				// the token has characters; for example, four digits, a dash, two digits, a dash
				// and two digits gives yyyy-MM-dd.
				StringTokenizer st = new StringTokenizer(sDate, "/-. :");
				int count = 0;
				int year = 0;
				int month = 0;
				int day = 0;
				int hour = 0;
				int minute = 0;
				int second = 0;

				int length = sDate.length();

				int lengthPattern = 0;

				while (st.hasMoreTokens()) {
					String token = st.nextToken();

					if (count == 0) {
						year = token.length();
						for (int i = 0; i < year; i++) {
							datePattern.append("y");
						}
						lengthPattern += year;
					} else if (count == 1) {
						month = token.length();
						for (int i = 0; i < month; i++) {
							datePattern.append("M");
						}
						lengthPattern += month;
					} else if (count == 2) {
						day = token.length();
						for (int i = 0; i < day; i++) {
							datePattern.append("d");
						}
						lengthPattern += day;
					} else if (count == 3) {
						hour = token.length();
						for (int i = 0; i < hour; i++) {
							datePattern.append("H");
						}
						lengthPattern += hour;
					} else if (count == 4) {
						minute = token.length();
						for (int i = 0; i < minute; i++) {
							datePattern.append("m");
						}
						lengthPattern += minute;
					} else if (count == 5) {
						second = token.length();
						for (int i = 0; i < second; i++) {
							datePattern.append("s");
						}
						lengthPattern += second;
					}

					// lengthPattern counts the input characters the pattern covers so far, so the
					// character at that index is the one right after the token, copied as a single
					// separator.
					if (lengthPattern < length) {
						delim = sDate.charAt(lengthPattern);
						datePattern.append(delim);
						lengthPattern += 1;
					}
					count += 1;
				}
				// With fewer than two tokens, such as a run of digits with no separators, the
				// pattern falls back to yyyyMMdd.
				if (count < 2 || datePattern.length() == 0) {
					datePattern = new StringBuffer();
					datePattern.append("yyyyMMdd");
				}
			}
			
			// 根据datePattern将字符串转换成相应的日期
			SimpleDateFormat sf = new SimpleDateFormat(datePattern.toString());
			// Any parse failure, like any other exception here, is rethrown as a
			// ConversionException.
			Date date = sf.parse(sDate);

			// 当前转换所指定的类型
			if ("java.sql.Date".equals(type.getName())) {
				return new java.sql.Date(date.getTime());
			} else if ("java.sql.Timestamp".equals(type.getName())) {
				return new Timestamp(date.getTime());
			} else {
				return date;
			}
		} catch (Exception e) {
			throw new ConversionException(e);
		}

	}
}
