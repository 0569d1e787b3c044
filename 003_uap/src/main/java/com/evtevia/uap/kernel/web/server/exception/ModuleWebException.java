/*
 * Unchecked exception that wraps failures in modules packaged as servlets or listeners, so callers
 * need not declare it.
 */
package com.evtevia.uap.kernel.web.server.exception;

/**
 * @description 针对各个Module封装成Servlet/Listener时，统一封装其异常<br>
 *  属于运行时异常，所以不会影响其他代码的编码。
 *
 */
public class ModuleWebException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ModuleWebException(String msg) {
        super(msg);
    }

    public ModuleWebException(String msg, Throwable t) {
        super(msg, t);
    }

}
