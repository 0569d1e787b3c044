/*
 * Unchecked exception that keeps an optional message and nested cause through four constructors,
 * and reports a missing message as an empty string.
 */
package com.evtevia.uap.exception;

import org.apache.commons.lang.exception.NestableRuntimeException;

/**
 * 自定义运行时异常类
 * 
 */
public class PlatformRuntimeException extends NestableRuntimeException{

	private static final long serialVersionUID = 1L;

	public PlatformRuntimeException() {
        super();
    }

    public PlatformRuntimeException(String msg) {
        super(msg);
    }

    public PlatformRuntimeException(Throwable nested) {
        super(nested);
    }

    public PlatformRuntimeException(String msg, Throwable nested) {
        super(msg, nested);
    }
    
    @Override
    public String getMessage(){
   	 String message = super.getMessage();
   	 // A null message from the superclass becomes "", so callers can concatenate or compare the
   	 // result without a null check.
   	 if (message == null || "".equals(message)) {
   		message = ""; 
   	 }
   	 return message;
    }
}
