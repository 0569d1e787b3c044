/*
 * Unchecked REST-layer exception that adds no fields or logic; each of its four constructors
 * passes the message and cause straight to RestInternalBaseException.
 */
package com.evtevia.uap.rest.exception;

/**
 * 不合法的转换异常
 *
 */
public class IllegalTransferToBeanException extends RestInternalBaseException {
	private static final long serialVersionUID = 1L;

	public IllegalTransferToBeanException() {
		super();
	}

	public IllegalTransferToBeanException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public IllegalTransferToBeanException(String msg) {
		super(msg);
	}

	public IllegalTransferToBeanException(Throwable cause) {
		super(cause);
	}
}
