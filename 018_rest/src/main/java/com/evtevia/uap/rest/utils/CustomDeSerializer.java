package com.evtevia.uap.rest.utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.StdDeserializer;

/**
 * 将json中的日期字符串反序列化为Date（Jackson 1；019的utils.rest.CustomDeSerializer是Jackson 2的同一逻辑）
 */
public class CustomDeSerializer extends StdDeserializer<Date> {
	private Log log = LogFactory.getLog(CustomDeSerializer.class);

	public CustomDeSerializer(Class<?> vc) {
		super(vc);
	}

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		String str = jp.getText();
		if (str == null || str.equals("")) {
			return null;
		}
		DateFormat format = null;
		int len1 = str.split("-").length;
		int len2 = str.split(":").length;
		if (len1 == 2 && len2 == 1) {
			format = new SimpleDateFormat("yyyy-MM");
		} else if (len1 == 3 && len2 == 1) {
			format = new SimpleDateFormat("yyyy-MM-dd");
		} else if (len1 == 3 && len2 == 2) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		} else if (len1 == 3 && len2 == 3) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		try {
			return format == null ? null : format.parse(str);
		} catch (ParseException e) {
			if (log.isErrorEnabled()) {
				log.error(e.getMessage());
			}
		}
		return null;
	}
}
