/*
 * Reads and writes JSON bodies with the shared ObjectMapper from JsonUtils. On read the body must
 * contain an "items" field. When a "parentID" field is also present, the items become a list of
 * maps each tagged with that parent id. Otherwise the items node is bound directly to the
 * requested class. On write the object is serialized in the encoding taken from the response
 * content type.
 */
package com.evtevia.uap.rest.annotation.messageConverter;

import com.evtevia.uap.rest.utils.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestClientException;

/**
 * 该类在处理映射类，如springmvc中@ItemRequestParam, @ItemsRequestBody对前台返回的json字符串进行解析时，
 * 把json字符串转换为映射类对象。目前处理的前台json字符串格式为：
 * {"items":[{"isCreate":false,"isNull":false,"primarykey":"S000003","ts":1378779686000,"id":"c3687cabd5056921f3de3510bd5e58c9","name":"活动表单3"}],"primarykey":"S000003"}
 *
 */
public class ItemHttpMessageConverter extends MappingJacksonHttpMessageConverter {
	private static Log log = LogFactory.getLog(ItemHttpMessageConverter.class);

	@Override
	protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {
		
		try {
			JsonNode params = JsonUtils.getObjectMapper().readTree(inputMessage.getBody());
			JsonNode items = null;
			// RestClientException is unchecked and is not a JsonProcessingException, so it passes
			// the catch below and reaches the caller unchanged.
			if (params.has("items") == false) {
				throw new RestClientException("输入参数格式不正确！json串中需要有[items]属性！");
			}
			items = params.get("items");
			JsonNode parentID = null;
			String pid = null;
			if(params.has("parentID")) {
				parentID = params.get("parentID");
				// getTextValue gives null for a non-text node, and the check below then adds no
				// parentID entry to the maps.
				pid = parentID.getTextValue();
				List list = new ArrayList();
				// Example: items [{"name":"a"},{"name":"b"}] with parentID "P1" give two maps,
				// each with parentID "P1" added; the result is a List whatever clazz is.
				for (int i=0; i<items.size(); i++) {
					JsonNode node = items.get(i);
					Map map = JsonUtils.getObjectMapper().readValue(node, Map.class);
					if (pid != null) {
						map.put("parentID", pid);
					}
					list.add(map);
				}
				return list;
			} else {
				return JsonUtils.getObjectMapper().readValue(items, clazz);
			}
			
		} catch (JsonProcessingException ex) {
			// Parse and binding errors are logged and rethrown as HttpMessageNotReadableException,
			// the type readInternal declares.
			if (log.isErrorEnabled()) {
				log.error("Could not read JSON :" + ex.getMessage());
			}
			throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);

		}
	}

	@Override
	protected void writeInternal(Object object, HttpOutputMessage outputMessage) throws 	IOException,	HttpMessageNotWritableException {
		// The encoding follows the response Content-Type through the inherited getJsonEncoding.
		JsonEncoding encoding = getJsonEncoding(outputMessage.getHeaders().getContentType());
		JsonGenerator jsonGenerator =
				JsonUtils.getObjectMapper().getJsonFactory().createJsonGenerator(outputMessage.getBody(), encoding);
		try {
			JsonUtils.getObjectMapper().writeValue(jsonGenerator, object);

		} catch (JsonProcessingException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not write JSON: " + ex.getMessage());
			}
			throw new HttpMessageNotWritableException("Could not write JSON: " + ex.getMessage(), ex);

		}
	}
		

}
