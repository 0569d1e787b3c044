/*
 * Operator symbols for query filters; the three like variants use the markers ^, & and * rather
 * than SQL syntax.
 */
package com.evtevia.uap.rest.utils;

public class OperConstant {
	/**
	 * 查询条件定义
	 */
	public static final String EQUAL = "=";
	public static final String NOT_EQUAL = "<>";
	public static final String GREATE_EQUAL = ">=";
	public static final String LESS_EQUAL = "<=";
	public static final String LIKE="^"; 
	public static final String LEFT_LIKE="&"; 
	public static final String RIGHT_LIKE="*";
	public static final String GREATE = ">";
	public static final String LESS = "<";
	
}
