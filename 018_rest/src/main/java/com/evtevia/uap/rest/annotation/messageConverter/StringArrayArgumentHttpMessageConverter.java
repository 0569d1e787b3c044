/*
 * Turns a JSON request body of id values into either a String array or an IDRequestObject, using
 * the field names set through setKeys. A top-level "params" object is unwrapped first. With
 * exactly one key, the value under it is converted to String[] and returned directly. With several
 * keys, each field that is present fills the ids when it is a JSON array, or the primary keys when
 * it is a ';'-separated string.
 */
package com.evtevia.uap.rest.annotation.messageConverter;

import com.evtevia.uap.rest.support.IDRequestObject;
import com.evtevia.uap.rest.utils.JsonUtils;

import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;

/*
例：<bean class="com.evtevia.uap.rest.annotation.messageConverter.StringArrayArgumentHttpMessageConverter" id="stringArrayArgumentHttpMessageConverter">
			<property name="keys">
				<list>
					<value>primarykey</value>
					<value>ids</value>
					<value>selections</value>
				</list>
			</property>
			<property name="nodeKey" value="params"></property>
	</bean>
 */

public class StringArrayArgumentHttpMessageConverter extends
		MappingJacksonHttpMessageConverter {
	private static Log log = LogFactory.getLog(StringArrayArgumentHttpMessageConverter.class);
	
	private String nodeKey;
	public String getNodeKey() {
		return nodeKey;
	}

	public void setNodeKey(String nodeKey) {
		this.nodeKey = nodeKey;
	}
	
	/**
	 * Field names looked up in the unwrapped body; their count selects the result type, and null
	 * or an empty list yields an empty IDRequestObject.
	 */
	private List<String> keys;
	public List<String> getKeys() {
		return keys; 
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	@Override
	protected Object readInternal(Class<? extends Object> clazz
				, HttpInputMessage inputMessage) throws IOException,	HttpMessageNotReadableException {
		
		try {
			JsonNode idNode = JsonUtils.getObjectMapper().readTree(inputMessage.getBody());
			
			// A body without the params wrapper is read from the root, so {"ids":[...]} and
			// {"params":{"ids":[...]}} give the same result.
			if(idNode.has("params")){
				idNode = idNode.get("params");
			}
			
			IDRequestObject id = new IDRequestObject();
			
			if(keys == null) return id;
			
			if(keys.size() == 1) {
				JsonNode node = idNode.get(keys.get(0));
				return JsonUtils.jsonNode2GenericObject(node, new TypeReference<String[]>(){});
			}else{
				for(int i=0; i< keys.size(); i++){
					JsonNode node = null;
					String key = keys.get(i);
					if(idNode.has(key)){									
						node = idNode.get(key);
						String textValue = node.toString();
						// The test is made on the node's JSON text, so any array-valued key lands
						// in ids; if two keys hold arrays, the one later in keys overwrites the
						// earlier.
						if(textValue.startsWith("[") && textValue.endsWith("]")){
							String[] ids = JsonUtils.jsonNode2GenericObject(node, new TypeReference<String[]>(){});
							id.setIds(ids);			
						}else{
							/*
							 * 这里把primarykey的数据处理也放在这里  
							 * 主键字段primarykey的值可以的字符串是分号分隔的一串字符串，
							 * 每个字符串是主键值, 这个主键值可能是多列组合成的；在后台由于需要在SQL中比较类似 
							 * <IN (<#ROWSET...#>)>的语句
							 */
							String value = node.getTextValue();
							// Example: "S1;S2" becomes ["S1","S2"], and "S1" becomes ["S1"].
							id.setPrimarykey(value.split(";"));
						}
					}
				}				 
			}

			return id;			
		} catch (JsonProcessingException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not read JSON: " + ex.getMessage());
			}
			throw new HttpMessageNotReadableException(
					"Could not read JSON: " + ex.getMessage(), ex);

		}
	
	}
}
