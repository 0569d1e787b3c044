/*
 * Keeps one shared Jackson ObjectMapper, built once in the static block, and routes every
 * conversion here through it. The mapper writes dates as yyyy-MM-dd HH:mm:ss, reads Date values
 * through CustomDeSerializer and carries the Hibernate module. json2Object, json2GenericObject and
 * jsonNode2GenericObject return null for null or empty input instead of failing. That lets getNode
 * feed jsonNode2GenericObject to pull one member out of a document and map it to a typed object.
 */
package com.evtevia.uap.rest.utils;

import com.fasterxml.jackson.module.hibernate.HibernateModule;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.module.SimpleModule;
import org.codehaus.jackson.map.ser.StdSerializerProvider;
import org.codehaus.jackson.type.TypeReference;

/**
 * json 转换工具类
 */

public class JsonUtils {
	/**
	 * Built once at class load and shared by all static methods, so settings changed through
	 * getObjectMapper affect every later call.
	 */
	final static ObjectMapper objectMapper;
	/**
	 * Chooses between indented and compact output in toJson.
	 */
	static  boolean isPretty=true;

	static {
		StdSerializerProvider sp = new StdSerializerProvider();
		
		// Null factory and deserializer provider arguments leave Jackson to use its defaults; only
		// the serializer provider is given.
		objectMapper = new ObjectMapper(null,sp,null);
		
		// This pattern governs how Date values are written; reading them goes through the custom
		// deserializer registered below.
		objectMapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

		// 处理时间串
		SimpleModule dateModule = new SimpleModule("myCustomerDateModule", new Version(1, 0, 0, null));
		// Any bean property of type java.util.Date is parsed by CustomDeSerializer rather than
		// Jackson's default date handling.
		dateModule.addDeserializer(Date.class, new CustomDeSerializer(Date.class));
		objectMapper.registerModule(dateModule);

		// 处理hibernate属性为空
		HibernateModule hibernateModule = new HibernateModule();
		// 说明字段为空以null值代替，而不是去调用getXXX(),从而解决none sessio的问题
		hibernateModule.configure(HibernateModule.Feature.FORCE_LAZY_LOADING, false);
		objectMapper.registerModule(hibernateModule);
	}

	/**
	 * Returns the shared instance itself, not a copy, so configuring it changes behaviour for
	 * every caller.
	 */
	public static ObjectMapper getObjectMapper() {
		return objectMapper;
    }

	/**
	 * 根据TypeReference 转换
	 * 
	 * @param jsonString
	 * @param tr
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static <T> T json2GenericObject(String jsonString, TypeReference<T> tr)
			throws JsonParseException, JsonMappingException, IOException {

		// A TypeReference keeps the generic type, for example new TypeReference<List<Foo>>(){}
		// yields a List of Foo rather than a List of maps.
		if (jsonString != null && !"".equals(jsonString)) {
			return objectMapper.readValue(jsonString, tr);
		}
		return null;
	}

	/**
	 * 转换为json
	 * 
	 * @param object
	 * @return
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static String toJson(Object object) throws JsonGenerationException, JsonMappingException, IOException {
		String jsonString = "";
		if (isPretty) {
			// The pretty-printing writer indents nested objects; the branch below produces the
			// same content on one line.
			jsonString = objectMapper.defaultPrettyPrintingWriter().writeValueAsString(object);
		} else {
			jsonString = objectMapper.writeValueAsString(object);
		}

		return jsonString;
	}
	
	/**
	 * 转换为json
	 * 
	 * @param object
	 * @param showProperties
	 *            属性数组
	 * @return
	 */
	public static String toJSON(Object object, final String[] showProperties) {
		
		
		return null;
	}
	
	public static String toJSON(List<Object> object, final String[] showProperties) {

		
		return null;

	}

	/**
	 * 转换为对象
	 * 
	 * @param jsonString
	 * @param c
	 * @return
	 * @throws JsonParseException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	public static Object json2Object(String jsonString, Class<?> c)
			throws JsonParseException, JsonMappingException, IOException {
		// Null or "" return null rather than reaching Jackson, which would reject empty input.
		if (jsonString != null && !"".equals(jsonString)) {
			return objectMapper.readValue(jsonString, c);
		}
		return null;

	}

	/**
	 * Parses the whole document to a tree and returns the named top-level member, or null when the
	 * root has no such member.
	 */
	public static JsonNode getNode(String json, String nodeName) throws JsonProcessingException, IOException {
		JsonNode node = getObjectMapper().readTree(json);
		return node.get(nodeName);
	}

	public static JsonNode getNode(InputStream json, String nodeName) throws JsonProcessingException, IOException {
		JsonNode node = getObjectMapper().readTree(json);
		// The has check makes an absent member come back as null, which jsonNode2GenericObject
		// then passes straight through.
		if (node.has(nodeName))
			return node.get(nodeName);
		return null;
	}

	public static <T> T jsonNode2GenericObject(JsonNode node, TypeReference<T> tr)
			throws JsonParseException, JsonMappingException, IOException {
		// Null is passed through so the result of getNode can be used directly even when the
		// member was missing.
		if (node == null)
			return null;
		return objectMapper.readValue(node, tr);
	}

	/**
	 * Only a non-null, non-String argument counts as advanced search; a plain string or null
	 * returns false.
	 */
	public static boolean isAdvancedSearch(Object s) {
		if (s instanceof String || s == null)
			return false;
		else
			return true;
	}
}
