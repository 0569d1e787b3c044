/*
 * Unchecked exception that RestInterceptor.preHandle throws when a client address matches a rule
 * record but fails one of its rules; constructors only forward arguments.
 */
package com.evtevia.uap.rest.exception;

/**
 * rest访问失败
 *
 */
public class RestAccessFailedException extends RestInternalBaseException {

	private static final long serialVersionUID = 1L;

	public RestAccessFailedException() {
		super();
	}

	public RestAccessFailedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public RestAccessFailedException(String msg) {
		super(msg);
	}

	public RestAccessFailedException(Throwable cause) {
		super(cause);
	}
}
