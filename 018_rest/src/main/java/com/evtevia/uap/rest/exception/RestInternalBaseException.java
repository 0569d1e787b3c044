/*
 * Unchecked base exception for the REST layer, built on PlatformRuntimeException; all four
 * constructors forward message and cause unchanged, and every other exception in this package
 * extends it.
 */
package com.evtevia.uap.rest.exception;

import com.evtevia.uap.exception.PlatformRuntimeException;

/**
 * rest内部异常
 *
 */
public class RestInternalBaseException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public RestInternalBaseException() {
		super();
	}

	public RestInternalBaseException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public RestInternalBaseException(String msg) {
		super(msg);
	}

	public RestInternalBaseException(Throwable cause) {
		super(cause);
	}

}
