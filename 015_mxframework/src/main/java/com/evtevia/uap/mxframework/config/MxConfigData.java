/*
 * Holds one resolved settings map together with a source flag; getString reads a key from the map
 * when the source is user, and otherwise asks PlatformConfigUtil, so a default-source object never
 * looks at its map.
 */
package com.evtevia.uap.mxframework.config;

import com.evtevia.uap.config.util.PlatformConfigUtil;

import java.util.HashMap;

public class MxConfigData {
	private HashMap hmMxConfig=new HashMap();
	private String paramSource=MX_PARAM_DEFAULT;
	
	//没有提供请求参数，全局也没有，则为默认值。
	public static final String MX_PARAM_DEFAULT="default";
	//请求传入的参数
	public static final String MX_PARAM_USER="user";
	
	public String getString(String key) {
		String value=null;
 
		if(MxConfigData.MX_PARAM_USER.equals(this.paramSource)) {
			value = (String)hmMxConfig.get(key);
		}else {
			value = PlatformConfigUtil.getString(key);
		}
			
		return value;
	}
	
	public String getParamSource() {
		return paramSource;
	}
	public void setParamSource(String paramSource) {
		this.paramSource = paramSource;
	}
	public HashMap getHmMxConfig() {
		return hmMxConfig;
	}
	public void setHmMxConfig(HashMap hmMxConfig) {
		this.hmMxConfig = hmMxConfig;
	}
	/**
	 * Both setters keep the given map object itself, the same one held in the session or in
	 * MxGlobalContext.
	 */
	public void setHmMxConfig(HashMap hmMxConfig,String paramSource) {
		this.hmMxConfig = hmMxConfig;
		this.paramSource=paramSource;
	}
	
}
