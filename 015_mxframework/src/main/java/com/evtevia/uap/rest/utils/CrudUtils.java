/*
 * Turns REST query filters into parameterised where fragments on a QueryCriteria. It first loads
 * the entity class by name, then checks each filter's field against that class by reflection. An
 * unknown entity, an unknown field or an unknown operator throws
 * RestInvalidQueryFilterPatternException, so no fragment is written for it.
 */
package com.evtevia.uap.rest.utils;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.springframework.util.ReflectionUtils;

import com.evtevia.uap.persistence.criterion.QueryCriteria;
import com.evtevia.uap.rest.exception.RestInvalidQueryFilterPatternException;
import com.evtevia.uap.rest.support.QueryFilter;

/**
 * 把Rest查询条件加入HQL查询条件
 */
public class CrudUtils {

	/**
	 * 每个QueryFilter成为一个带参数的where条件（and连接）。字段须是实体poName的属性，值按属性类型转换；
	 * 操作符"^"为包含（like %值%），"*"为以值开头（like 值%），其余（=、&lt;&gt;、&gt;=、&lt;=、&gt;、&lt;）照用。
	 */
	public static void addQCWhere(QueryCriteria qc, List<QueryFilter> wheres, String poName) {
		Class<?> clazz;
		try {
			clazz = Class.forName(poName);
		} catch (ClassNotFoundException e) {
			throw new RestInvalidQueryFilterPatternException("No such entity " + poName + ".", e);
		}
		for (QueryFilter where : wheres) {
			String fieldName = where.getFieldName();
			// findField also searches superclasses, so inherited properties are accepted as filter
			// fields.
			Field field = ReflectionUtils.findField(clazz, fieldName);
			if (field == null) {
				throw new RestInvalidQueryFilterPatternException("No such field named " + fieldName + ".");
			}
			String operator = where.getOperator();
			Object value = where.getValue();
			if (OperConstant.LIKE.equals(operator)) {
				// The value is wrapped as text: a filter value "ab" becomes the parameter "%ab%".
				qc.addWhere(fieldName + " like ?", "%" + value + "%");
			} else if (OperConstant.RIGHT_LIKE.equals(operator)) {
				qc.addWhere(fieldName + " like ?", value + "%");
			} else if (operator.matches("=|<>|>=|<=|>|<")) {
				// Only String values are converted. For an Integer property, the value "5" becomes
				// Integer 5, so the parameter binds with the property's own type.
				Object typed = value instanceof String ? ConvertUtils.convert((String) value, field.getType()) : value;
				qc.addWhere(fieldName + " " + operator + " ?", typed);
			} else {
				throw new RestInvalidQueryFilterPatternException("Invalid operator " + operator + ".");
			}
		}
	}
}
