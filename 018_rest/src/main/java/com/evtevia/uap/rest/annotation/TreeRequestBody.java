package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表示控制台Web应用中“树视图”输入的请求
 * 像下面这种Web应用将是你的应用从控制台中的树视图控件输入获取参数服务，属于此类。 「例」(来自示例系统中保护点示例包)
 * 
 * 	// 图形化树视图 保存服务
 *	@RequestMapping(value="/tree", method = RequestMethod.POST)
 *	public @VoidResponseBody void saveTree(@TreeRequestBody GraphicalTreeNode node){...}
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TreeRequestBody {

}
