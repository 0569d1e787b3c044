/*
 * Jackson 1 deserializer that reads the current token's text and hands it to the toDate method of
 * the other CustomDeSerializer to get the Date.
 */
package com.evtevia.uap.rest.utils;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.deser.std.StdDeserializer;

/**
 * 将json中的日期字符串反序列化为Date（Jackson 1；日期的读法在019的utils.rest.CustomDeSerializer）
 */
public class CustomDeSerializer extends StdDeserializer<Date> {

	/**
	 * vc is the value class handed to StdDeserializer.
	 */
	public CustomDeSerializer(Class<?> vc) {
		super(vc);
	}

	@Override
	public Date deserialize(JsonParser jp, DeserializationContext ctxt)
			throws IOException, JsonProcessingException {
		return com.evtevia.uap.utils.rest.CustomDeSerializer.toDate(jp.getText());
	}
}
