/*
 * Unchecked REST-layer exception with no extra state; its constructors forward message and cause
 * to RestInternalBaseException, so callers can catch it as that base type or as
 * PlatformRuntimeException.
 */
package com.evtevia.uap.rest.exception;

/**
 * 返回值类型不合法
 *
 */
public class InvalidReturnValueTypeException extends
		RestInternalBaseException {

	private static final long serialVersionUID = 8980427537067672665L;

	public InvalidReturnValueTypeException() {
		super();
	}

	public InvalidReturnValueTypeException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidReturnValueTypeException(String message) {
		super(message);
	}

	public InvalidReturnValueTypeException(Throwable cause) {
		super(cause);
	}

}
