package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表示控制台Web应用中“表单”控件输入的请求
 * 像下面这种Web应用将是你的应用从控制台中的表单控件输入获取参数服务，属于此类。 「例」(来自示例系统中保护示例包)
 * 
 * 	// 保护示例包保存服务
 *	@RequestMapping(method=RequestMethod.POST,value="/entity/PTPackage",consumes={ "text/json", "application/json" }, headers="Content-Type=text/json")
 *	public @ItemResponseBody PTPackage saveItem(@ItemRequestParam PTPackage data){...}
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ItemRequestParam {
	public String value() default "";
}
