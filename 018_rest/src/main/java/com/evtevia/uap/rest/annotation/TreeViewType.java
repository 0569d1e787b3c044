/*
 * Declares an annotation for classes and methods, kept at runtime so reflection can read it, whose
 * single element names the item type a tree view shows.
 */
package com.evtevia.uap.rest.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 该注解表示控制台Web应用中“树视图”控件定义的声明
 * 像下面这种Web应用将是你的应用向控制台中的树视图控件输出定义的应答，属于此类。 「例」(来自示例系统中保护点示例包)
 * 
 * 	// 获取图形化树视图
 *	@RequestMapping(method=RequestMethod.GET, value="/tree/view")
 *	public @TreeViewType(itemType = "PT_Point")  GraphicalTree loadTree(){...}
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface TreeViewType {
	// Defaults to an empty string, so an unset item type reads as "" and never as null.
	String itemType() default "";
}
