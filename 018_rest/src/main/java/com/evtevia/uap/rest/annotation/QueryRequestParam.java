package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表示控制台表单应用中获取实体数据请求的查询信息，一般该注解中包含一个可选的参数，表示查询URL参数的键值列表。
 * 例（来自表单示例包的服务）：
 * 「例」 
 * 	@RequestMapping(method=RequestMethod.GET)
 * 	public @DataResponseBody ConsoleFormData loadData(@QueryRequestParam({"name", "item"}) QueryParameter queryParameter)
 * 此例为：表单应用中获取实体数据的服务，注解@QueryRequestParam中的参数值表示参数将获取请求URL中的参数name、item的值。
 *
 */
@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface QueryRequestParam {
	/**
	 * 要获取值的请求URL参数的健
	 */
	String value() default "";
}
