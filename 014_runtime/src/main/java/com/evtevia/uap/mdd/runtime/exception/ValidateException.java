/*
 * Carries a failed-validation message; the single constructor hands the text unchanged to
 * PlatformRuntimeException.
 */
package com.evtevia.uap.mdd.runtime.exception;

import com.evtevia.uap.exception.PlatformRuntimeException;

/**
 * 校验未通过，消息为校验结果的json字符串
 */
public class ValidateException extends PlatformRuntimeException {
	private static final long serialVersionUID = 1L;

	public ValidateException(String msg) {
		super(msg);
	}
}
