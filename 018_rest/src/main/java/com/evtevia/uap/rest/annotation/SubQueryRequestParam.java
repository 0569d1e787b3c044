package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在一对多关系（子表）数据的应用情况，一般可以使用此注解声明
 * 例：获取保护配置单关联的保护点（一对多关系）
 * 
 * 		// 获取 "保护配置单" 包含的 "保护点" 
 *		@RequestMapping(value="/entity/PTPackage/{id}/points", method=RequestMethod.GET)
 *		public @SubDataResponseBody PTPoint[] points(@PathVariable("id") String id
 *				, @SubQueryRequestParam QueryParameter queryParameter){...}
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Deprecated
public @interface SubQueryRequestParam {
	/**
	 * 要获取值的请求URL参数的健
	 */
	String value() default "";
}
