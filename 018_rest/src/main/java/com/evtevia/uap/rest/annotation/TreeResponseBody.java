package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表示控制台Web应用中“树视图”控件输出的应答
 * 像下面这种Web应用将是你的应用向控制台中的树视图控件输出响应，属于此类。 「例」(来自示例系统中保护点示例包)
 * 
 * 	// 图形化树视图 获取服务
 *	@RequestMapping(method=RequestMethod.GET, value="/tree")
 *	public @TreeResponseBody GraphicalTreeNode loadCells(){...}
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TreeResponseBody {

}
