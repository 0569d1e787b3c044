package com.evtevia.uap.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Plain old java object.
 *
 */
public class POJO extends HashMap<String,Object> implements IPOJO, Serializable {
	
	private static final long serialVersionUID = -5853761123554977812L;
	
	/**
	 * POJO
	 * 
	 */
	public POJO(){}
	/**
	 * POJO
	 * @param key k
	 * @param value v
	 */
	public POJO(String key, Object value) {
		put(key, value);
	}
	
	/**
	 * 转化为xml字符串。
	 * @return String xml。
	 */
	@Override
	public String toXml(){
		return XMLUtils.getObjectToXml(this,"root");
	}
}
