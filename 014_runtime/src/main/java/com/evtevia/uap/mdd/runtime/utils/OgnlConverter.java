/*
 * Converts OGNL property values from request text to the property's type. Blank input becomes
 * null, or 0/false for a primitive target. Date text is parsed by the same '-' and ':' part count
 * as DateConverter. Wrapper numbers, BigDecimal, BigInteger, Boolean, Byte, Character and enums
 * are built from the value's string form, and all other targets go to OGNL's DefaultTypeConverter.
 */
package com.evtevia.uap.mdd.runtime.utils;

import java.lang.reflect.Member;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import ognl.DefaultTypeConverter;
import ognl.OgnlRuntime;

import org.apache.commons.lang.StringUtils;

public class OgnlConverter extends DefaultTypeConverter {
	private static OgnlConverter converter;
	private OgnlConverter(){};
	/**
	 * One shared instance, created on first use.
	 */
	public static OgnlConverter getInstance(){
		if(converter==null){
			converter = new OgnlConverter();
		}
		return converter;
	}

	
	@SuppressWarnings("rawtypes")
	@Override
	public Object convertValue(Map context, Object target, Member member,
			String propertyName, Object value, Class toType) {
		// Blank text becomes null, so it clears the property; a primitive property gets its
		// default, 0 or false.
		if (value == null || StringUtils.trim(value.toString()).equals("")) {
			return toType.isPrimitive() ? OgnlRuntime.getPrimitiveDefaultValue(toType) : null;
		}
		if(toType.equals(Date.class)&&value instanceof String){
			DateFormat df = null;
			int ymdLength = ((String) value).split("-").length;
			int hmsLength = ((String) value).split(":").length;
			if(ymdLength == 2 &&hmsLength==1){
				df = new SimpleDateFormat("yyyy-MM");
			}
			else if(ymdLength == 3&&hmsLength==1){
				df = new SimpleDateFormat("yyyy-MM-dd");
			}else if(ymdLength == 3&&hmsLength==2){
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}
			else if(ymdLength == 3&&hmsLength==3){
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			
			try {
				if(df==null){
					return null;
				}else{
					return df.parse((String) value);
				}
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
		}else if(toType.equals(Double.class)){
			// Only wrapper classes match these branches; a primitive target such as int.class
			// falls through to the superclass. Malformed numbers throw NumberFormatException
			// rather than returning null.
			return new Double(value.toString());
		}else if(toType.equals(BigDecimal.class)){
			return new BigDecimal(value.toString());
		}else if(toType.equals(BigInteger.class)){
			return new BigInteger(value.toString());
		}else if(toType.equals(Float.class)){
			return new Float(value.toString());
		}else if(toType.equals(Integer.class)){
			return new Integer(value.toString());
		}else if(toType.equals(Long.class)){
			return new Long(value.toString());
		}else if(toType.equals(Short.class)){
			return new Short(value.toString());
		}else if(toType.equals(Boolean.class)){
			// Yields true only for "true" in any letter case; anything else is false.
			return Boolean.valueOf(value.toString());
		}else if(toType.equals(Byte.class)){
			return new Byte(value.toString());
		}else if(toType.equals(Character.class)){
			// Only the first character of the text is kept, so "ab" becomes 'a'.
			return new Character(value.toString().charAt(0));
		}else if(toType.isEnum()){
			// The text must equal a constant's name exactly, or Enum.valueOf throws
			// IllegalArgumentException.
			return Enum.valueOf(toType, value.toString());
		}
		
		
		return super.convertValue(context, target, member, propertyName, value, toType);
	}
	
	
	
}
