/*
 * Unchecked REST-layer exception with no state of its own; the constructors hand message and cause
 * to RestInternalBaseException, so catching that base type also catches this one.
 */
package com.evtevia.uap.rest.exception;

/**
 * rest查询过滤条件格式不合法
 *
 */
public class RestInvalidQueryFilterPatternException extends
		RestInternalBaseException {

	private static final long serialVersionUID = 1L;

	public RestInvalidQueryFilterPatternException() {
		super();
	}

	public RestInvalidQueryFilterPatternException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public RestInvalidQueryFilterPatternException(String msg) {
		super(msg);
	}

	public RestInvalidQueryFilterPatternException(Throwable cause) {
		super(cause);
	}

}
