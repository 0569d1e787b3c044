/*
 * Registers commons-beanutils converters once Spring finishes setting up this bean. From then on
 * ConvertUtils uses them JVM-wide for every later conversion to these types. Dates go through this
 * package's DateConverter and BigDecimal through BigDecimalConverter.
 */
package com.evtevia.uap.mdd.runtime.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.converters.BigIntegerConverter;
import org.apache.commons.beanutils.converters.DoubleConverter;
import org.apache.commons.beanutils.converters.FloatConverter;
import org.apache.commons.beanutils.converters.IntegerConverter;
import org.apache.commons.beanutils.converters.LongConverter;
import org.apache.commons.beanutils.converters.ShortConverter;
import org.springframework.beans.factory.InitializingBean;

/**
 * 注册日期及数值类型的转换器
 * 
 *         数据类型的转换
 */
public class BeanUtilsConfig implements InitializingBean{
	@Override
	public void afterPropertiesSet() throws Exception {
		ConvertUtils.register(new DateConverter(), Date.class); //日期
		ConvertUtils.register(new BigDecimalConverter(), BigDecimal.class);
		// Each number converter is built with a null default, so text that cannot be converted
		// yields null instead of an exception.
		ConvertUtils.register(new BigIntegerConverter(null), BigInteger.class);
		ConvertUtils.register(new DoubleConverter(null), Double.class);
		ConvertUtils.register(new FloatConverter(null), Float.class);
		ConvertUtils.register(new IntegerConverter(null), Integer.class);
		ConvertUtils.register(new LongConverter(null), Long.class);
		ConvertUtils.register(new ShortConverter(null), Short.class);
	}

}
