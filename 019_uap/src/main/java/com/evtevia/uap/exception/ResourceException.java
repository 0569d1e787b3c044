/*
 * Exception for resource errors; both constructors pass the message, and optionally the cause,
 * straight to the PlatformRuntimeException superclass.
 */
package com.evtevia.uap.exception;

/**
 * 资源异常
 * 已知:
 *     已经存在同样功能和名称的资源
 *        例如：生成并声明两个名称和代码都相同的菜单
 *     无法访问资源
 *        例如：该id资源不存在，无法访问
 */
public class ResourceException extends PlatformRuntimeException {
    private static final long serialVersionUID = -5120551052038926670L;
    
    public ResourceException(String msg) {
        super(msg);
    }
    
    public ResourceException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
