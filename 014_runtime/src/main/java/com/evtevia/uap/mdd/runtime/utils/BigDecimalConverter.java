/*
 * Wraps the commons-beanutils BigDecimalConverter, built with a null default value, and forwards
 * every convert call to it unchanged.
 */
package com.evtevia.uap.mdd.runtime.utils;

import org.apache.commons.beanutils.Converter;

/**
 * BigDecimal转换器：空串或无法转换的值转换为null（同BeanUtilsConfig中其他数字转换器）
 */
public class BigDecimalConverter implements Converter {
	private final Converter converter = new org.apache.commons.beanutils.converters.BigDecimalConverter(null);

	@Override
	public <T> T convert(Class<T> type, Object value) {
		return converter.convert(type, value);
	}
}
