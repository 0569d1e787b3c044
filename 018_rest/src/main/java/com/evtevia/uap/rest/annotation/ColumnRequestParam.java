package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表示控制台Web应用中“列表”控件表头的请求
 * 像下面这种Web应用将是你的应用向控制台中的列表控件定义或获取表头的服务，属于此类。 「例」(来自示例系统中保护示例包)
 * 
 * 	// 定义 "保护示例包" 列表控件表头 
 *	@RequestMapping(value="/entity/PTPackage/columns", method=RequestMethod.DELETE)
 *	public @ColumnResponseBody Columns<PTPackage> defineColumns(){...}
 *	// "保护示例包" 列表控件表头 
 *	@RequestMapping(value="/entity/PTPackage/columns", method=RequestMethod.GET)
 *	public @ColumnResponseBody Columns<PTPackage> columns(){...}
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ColumnRequestParam {
	String value() default "";
}
