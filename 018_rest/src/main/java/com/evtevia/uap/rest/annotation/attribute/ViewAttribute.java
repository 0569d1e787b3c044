package com.evtevia.uap.rest.annotation.attribute;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read reflectively from fields at runtime. Only name has no default, so it must always be given.
 * Other defaults are maxLength 100, precision 3, editor TextEditor and type "string".
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewAttribute {
	/*
	 * 属性名称（键）。
	 */
	String name();

	/*
	 * 属性显示名称。
	 */
	String caption() default "";

	/*
	 * 是否空值。
	 */
	boolean nullable() default true;

	/*
	 * 数据长度（字节长度），如果是PK、FK类型必须大于0。
	 */
	@Deprecated
	int length() default 100;
	
	/*
	 * 字符型字段，表示页面编辑时最大长度
	 */
	int maxLength() default 100;
	
	/*
	 * 数字型字段，表示显示的小数位数
	 */
	int precision() default 3;

	/*
	 * 是否只读。
	 */
	boolean readOnly() default false;

	/*
	 * 编辑器。
	 */
	EditorType editor() default EditorType.TextEditor;

	/* 
	 * 属性数据类型, 用来确定当前属性在前台页面进行编辑的时候，确认采用哪一种验证器。
	 * 各个验证器要在AngularJS前台中实现
	 * 默认为："string"
	 * 取值：string,sbc: 汉字,xingming: 姓名,dhdCode: 电话代码,idcardno: 身份证号码,date: 日期,number: 数字,int: 整数
	 * 		email: 电子邮件,mobileNo: 移动电话,website: 网站,url: 网址,ip : IPv4
	 */
	String type() default "string";
	
	/*
	 * String类型字段，表示的文本类型
	 */
	String textMode() default "";
	
	/*
	 * 格式，如果是Float、Double等浮点型的数字，需要制定格式化的模式。
	 */
	String formatString() default "";

	/* 
	 * 是否锁定。 
	 */
	boolean locked() default false;

	/* 
	 * 是否可见。 
	 */
	boolean visible() default true;

}
