package com.evtevia.uap.utils.security;

import com.evtevia.uap.exception.PlatformRuntimeException;

/**
 * 
 * <p>Title:运行时安全异常</p>
 */
public abstract class SecurityRuntimeException extends PlatformRuntimeException {

	/**
	 * Kept fixed so serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Compile-time constant, so callers copy its value in; changing it requires recompiling them.
	 */
	public static final String EXCEPTION_SECURITY_CODE = "F-S";

	/**
	 * 构造函数
	 */
	public SecurityRuntimeException() {

		super();
	}

	/**
	 * 构造函数
	 * @param msg 异常消息
	 */
	public SecurityRuntimeException(String msg) {

		super(msg);
	}

	/**
	 * 构造函数
	 * @param cause 早先异常
	 */
	public SecurityRuntimeException(Throwable cause) {

		super(cause);
	}

	/**
	 * 构造函数
	 * @param msg 异常消息
	 * @param cause 早先异常
	 */
	public SecurityRuntimeException(String msg, Throwable cause) {

		super(msg, cause);
	}

}
