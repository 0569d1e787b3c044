/*
 * Fills in null properties met while OGNL navigates a path, so setting "department.id" on an
 * object whose department is null first creates the department. Wrapper number types get zero,
 * Boolean false and Character a space. Any other field type is instantiated with its no-arg
 * constructor and gets its own handler registered, so deeper paths such as a.b.c work too. The new
 * value is written through OgnlUtil.setProperty and returned.
 */
package com.evtevia.uap.mdd.runtime.utils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

import ognl.NullHandler;
import ognl.OgnlRuntime;

public class ValueNullHandler implements NullHandler {

	@SuppressWarnings("rawtypes")
	public Object nullMethodResult(Map context, Object target,
			String methodName, Object[] args) {
		// Null method results are passed through unchanged.
		return null;
	}
	@SuppressWarnings("rawtypes")
	public Object nullPropertyValue(Map context, Object target, Object property) {

		Object initValue = null;
		try {
			// Fields declared on the target's class or on a superclass are found. A property with no
			// such field leads to a caught NoSuchFieldException and a null result.
			Field field = OgnlRuntime.getField(target.getClass(), (String) property);
			if (field == null) {
				throw new NoSuchFieldException((String) property);
			}
			if (field.getType().equals(Double.class)) {
				initValue = new Double(0);
			} else if (field.getType().equals(BigDecimal.class)) {
				initValue = new BigDecimal(0);
			}else if (field.getType().equals(BigInteger.class)) {
				initValue = new BigInteger(new byte[]{0});
			}else if (field.getType().equals(Float.class)) {
				initValue = new Float(0);
			}else if (field.getType().equals(Integer.class)) {
				initValue = new Integer(0);
			}else if (field.getType().equals(Long.class)) {
				initValue = new Long(0);
			}else if (field.getType().equals(Short.class)) {
				initValue = new Short("0");
			}else if (field.getType().equals(Boolean.class)) {
				initValue = new Boolean(false);
			}else if (field.getType().equals(Byte.class)) {
				initValue = new Byte((byte)0);
			}else if (field.getType().equals(Character.class)) {
				initValue = new Character(' ');
			}else{
				// Types without an accessible no-arg constructor, such as interfaces or abstract
				// classes, throw here; the exception is caught, nothing is written and null is
				// returned.
				initValue = field.getType().newInstance();
				OgnlRuntime.setNullHandler(field.getType(),
						new ValueNullHandler());
			}
			OgnlUtil.setProperty((String) property, initValue, target, context);
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return initValue;
	}

}
