/*
 * Envelope for an answer: a success flag, the value on success and the hint on failure.
 * resultHint, errorPage and type start as "", so they serialize as empty strings rather than null.
 * errorPage and type have no setters here, so they stay "".
 */
package com.evtevia.uap.rest.support;

/**
 * Rest请求的返回值封装：{"successful":true,"resultValue":{},"resultHint":"","errorPage":"","type":""}
 */
public class WrappedResult {
	private boolean successful;
	private Object resultValue;
	private String resultHint = "";
	private String errorPage = "";
	private String type = "";

	/**
	 * Leaves resultHint as "".
	 */
	public static WrappedResult successWrapedResult(Object resultValue) {
		WrappedResult result = new WrappedResult();
		result.setSuccessful(true);
		result.setResultValue(resultValue);
		return result;
	}

	/**
	 * Leaves resultValue null. RestExceptionResolver passes the exception message here, which can
	 * itself be null.
	 */
	public static WrappedResult failedWrappedResult(String resultHint) {
		WrappedResult result = new WrappedResult();
		result.setSuccessful(false);
		result.setResultHint(resultHint);
		return result;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public Object getResultValue() {
		return resultValue;
	}

	public void setResultValue(Object resultValue) {
		this.resultValue = resultValue;
	}

	public String getResultHint() {
		return resultHint;
	}

	public void setResultHint(String resultHint) {
		this.resultHint = resultHint;
	}

	public String getErrorPage() {
		return errorPage;
	}

	public String getType() {
		return type;
	}
}
