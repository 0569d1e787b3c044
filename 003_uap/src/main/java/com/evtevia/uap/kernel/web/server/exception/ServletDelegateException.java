/*
 * Subtype of ModuleWebException for failures raised while calling a module's wrapped servlet; it
 * is unchecked, so callers may leave it unhandled.
 */
package com.evtevia.uap.kernel.web.server.exception;

/**
 * @description 针对各个Module封装的Servlet,针对调用时产生异常的包装异常<br>
 *  属于运行时异常允许上层调用者不做处理。<br>
 *
 */
public class ServletDelegateException extends ModuleWebException {

	private static final long serialVersionUID = 1L;
	
	public ServletDelegateException(String msg) {
        super(msg);
    }

    public ServletDelegateException(String msg, Throwable t) {
        super(msg, t);
    }

}
