/*
 * One parsed condition of a filter string, such as "jobLevel<>3" read as field jobLevel, operator
 * "<>" and value "3". dataType holds the field's Java type name, such as "int", when the filter is
 * checked against a bean class.
 */
package com.evtevia.uap.rest.support;

/**
 * 一个查询条件：字段名、操作符（见OperConstant）、值及字段的数据类型
 */
public class QueryFilter {
	private String fieldName;
	private String operator;
	private Object value;
	private String dataType;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
}
