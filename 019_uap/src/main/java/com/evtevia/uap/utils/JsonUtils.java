/*
 * Jackson 1 (org.codehaus) helpers that convert between JSON text and Java maps, lists, arrays and
 * beans, each call building a new ObjectMapper. getMap logs a parse failure and returns null, and
 * also returns null for null input. The other readers wrap any failure in UtilsRuntimeException.
 * getJson writes null values as empty strings, and property2Json reads one bean property through
 * commons-beanutils and passes it to getJson.
 */
package com.evtevia.uap.utils;

import com.evtevia.uap.utils.exception.UtilsRuntimeException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializerProvider;

@Deprecated
public class JsonUtils {
	private static final Log log = LogFactory.getLog(JsonUtils.class);

	@SuppressWarnings("unchecked")
	public static Map getMap(String jsonStr) {
		if (null == jsonStr)
			return null;
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return objectMapper.readValue(jsonStr, Map.class);
		} catch (JsonParseException e) {
			log.error("JSON string parsing exception", e);
		} catch (JsonMappingException e) {
			log.error("JSON mapping exceptions", e);
		} catch (IOException e) {
			log.error("JSONIO exception", e);
		}
		return null;
	}

	/**
	 * 将POJO转化为json字符串（Jackson）
	 *
	 * @return json字符串
	 */
	public static String getJson(Object obj) {
		if (null == obj) {
			return null;
		}  
		   
		ObjectMapper objectMapper = new ObjectMapper();
		// null值写为""，字符串中的"null"保持不变
		objectMapper.getSerializerProvider().setNullValueSerializer(new JsonSerializer<Object>() {
			@Override
			public void serialize(Object value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
				jgen.writeString("");
			}
		});
		try {
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			throw new UtilsRuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Object> readJson2List(String json) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			return (List<Object>) objectMapper.readValue(json, List.class);
		} catch (Exception e) {
			throw new UtilsRuntimeException(e);
		}
	}
	
	/**
	 * json字符串转为数组对象
	 * @param json json字符串
	 * @param clazz 数组类型
	 * @return Object[]
	 */
	public static Object[] readJson2Array(String json,Class clazz) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			// clazz must be an array type such as String[].class, or the cast fails and the
			// failure is wrapped.
			return (Object[])objectMapper.readValue(json,clazz);
		} catch (Exception e) {
			throw new UtilsRuntimeException(e);
		}
	}
	
	/**
	 * 将POJO中的某个属性转化为json字符串
	 * 
	 * @param bean bean 对象
	 * @param property 属性名
	 * @return the json string
	 */
	public static String property2Json(Object bean,String property) {
		try {
			// A null property value makes getJson return null rather than the JSON text null.
			Object value = PropertyUtils.getProperty(bean, property);
			return getJson(value);
		} catch (Exception e) {
			throw new UtilsRuntimeException(e);
		}
	}

}
