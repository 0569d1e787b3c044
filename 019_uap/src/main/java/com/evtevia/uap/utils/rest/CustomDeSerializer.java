/*
 * Turns a JSON date string into a java.util.Date for Jackson by picking one of four patterns from
 * how many pieces the text splits into on dashes and on colons. deserialize passes the current
 * token's text to toDate, which returns null for null, empty, unmatched or unparsable text instead
 * of throwing.
 */
package com.evtevia.uap.utils.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将json中的日期字符串反序列化为Date
 */
public class CustomDeSerializer extends StdDeserializer<Date> {
	private static Log log = LogFactory.getLog(CustomDeSerializer.class);

	/**
	 * vc is passed up to StdDeserializer as the type this deserializer handles.
	 */
	public CustomDeSerializer(Class<?> vc) {
		super(vc);
	}

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		return toDate(jp.getText());
	}

	/**
	 * The date that str holds; also read by 018's Jackson 1 deserializer.
	 */
	public static Date toDate(String str) {
		if (str == null || str.equals("")) {
			return null;
		}
		DateFormat format = null;
		// Two dashes and one colon, as in a day followed by hours and minutes, give 3 and 2 pieces
		// and select yyyy-MM-dd HH:mm.
		int dashPieces = str.split("-").length;
		int colonPieces = str.split(":").length;
		if (dashPieces == 2 && colonPieces == 1) {
			// A new SimpleDateFormat is built on each call, so no instance of this non-thread-safe
			// class is shared.
			format = new SimpleDateFormat("yyyy-MM");
		} else if (dashPieces == 3 && colonPieces == 1) {
			format = new SimpleDateFormat("yyyy-MM-dd");
		} else if (dashPieces == 3 && colonPieces == 2) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		} else if (dashPieces == 3 && colonPieces == 3) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		try {
			// Parse errors are only logged, so the caller gets null for them too.
			return format == null ? null : format.parse(str);
		} catch (ParseException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage());
			}
		}
		return null;
	}
}
