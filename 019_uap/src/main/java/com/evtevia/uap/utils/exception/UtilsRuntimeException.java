package com.evtevia.uap.utils.exception;

import com.evtevia.uap.exception.PlatformRuntimeException;

/**
 * 
 * <p>Title:工具类运行时异常</p>
 */
public class UtilsRuntimeException extends PlatformRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 * @param cause 早先异常
	 */
	public UtilsRuntimeException(Throwable cause) {

		super(cause);
	}

	/**
	 * 构造函数
	 * @param msg 异常消息
	 * @param cause 早先异常
	 */
	public UtilsRuntimeException(String msg, Throwable cause) {

		super(msg, cause);
	}

}
