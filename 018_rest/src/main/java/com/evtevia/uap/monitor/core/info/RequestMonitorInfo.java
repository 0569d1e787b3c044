/*
 * Mutable record of one REST request. RequestMonitor sets startTime and endTime in milliseconds
 * from System.currentTimeMillis; the other fields are left to callers. endTime stays 0 until stop,
 * so a duration such as 1250 - 1000 = 250 ms is only meaningful after it. The params array is
 * stored and returned as given.
 */
package com.evtevia.uap.monitor.core.info;

/**
 * 一次Rest请求的监控信息：请求地址、处理的类和方法、用户IP及耗时
 */
public class RequestMonitorInfo {
	private String url;
	private String className;
	private String methodName;
	private String[] params;
	private String userIp;
	private String httpMethod;
	private long startTime;
	private long endTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String[] getParams() {
		return params;
	}

	public void setParams(String[] params) {
		this.params = params;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
}
