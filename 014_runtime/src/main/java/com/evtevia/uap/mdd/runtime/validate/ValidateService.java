/*
 * Checks maps of field values against the validation annotations on a class's fields and gathers
 * the failures. validate flattens each map with HttpMessageConverter and adds null entries for
 * missing NotBlank fields. It then passes every entry to validateProperty, which finds the
 * matching field (following one dotted level into a field's type) and runs the per-annotation
 * validate overload until one annotation fails. validateWithException turns any failure into a
 * ValidateException carrying the JSON of all results, and the single-map overload wraps its map in
 * a list first. The customValidators map is the only state kept between calls; addValidator fills
 * it and UserDefine checks read it.
 */
package com.evtevia.uap.mdd.runtime.validate;

import com.evtevia.uap.mdd.runtime.exception.ValidateException;
import com.evtevia.uap.mdd.runtime.utils.HttpMessageConverter;
import com.evtevia.uap.service.validator.ValidateResult;
import com.evtevia.uap.service.validator.base.validator.IValidator;
import com.evtevia.uap.service.validator.constraints.DateRange;
import com.evtevia.uap.service.validator.constraints.ENStr;
import com.evtevia.uap.service.validator.constraints.Figure;
import com.evtevia.uap.service.validator.constraints.IntegerRange;
import com.evtevia.uap.service.validator.constraints.Postcode;
import com.evtevia.uap.service.validator.constraints.UserDefine;
import com.evtevia.uap.service.validator.constraints.ZNStr;
import com.evtevia.uap.utils.json.JsonUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.validation.constraints.Pattern;

import ognl.OgnlRuntime;

import org.apache.commons.lang.StringUtils;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;
import org.hibernate.validator.constraints.URL;
import org.springframework.stereotype.Service;

/**
 * 表单校验
 */
@Service("validateService")
public class ValidateService implements IValidateService {
	
    /**
     * Keyed by the className value of a UserDefine annotation; when a key is present, its
     * validator is used instead of creating one by reflection.
     */
    private Map<String, IValidator> customValidators = new HashMap<String, IValidator>();
	
	@Override
	public void addValidator(String className,IValidator customValidator) {
		
		customValidators.put(className, customValidator);
	}
	
	@Override
	public String validateWithException(Class clazz,List<Map<String,Object>> list) throws Exception {
		
		// validate returns null for a null or empty list, which the loop guard below treats as "no
		// errors".
		List<List<ValidateResult>> resultList =validate(clazz,list);
		
		// Throws at the first inner list that holds a result, but serializes the whole resultList.
		// For two maps where only the second fails, the payload is like [[],[{...}]].
		for(int i=0;resultList!=null&&i<resultList.size();i++){
			if(resultList.get(i)!=null&& resultList.get(i).size()>0){	

			
				throw new ValidateException(JsonUtils.toJsonString(resultList));
			}
		}
		
		// Empty string means every map passed.
		return "";
		
	}
	@Override
	public String validateWithException(Class clazz,Map<String,Object> map) throws Exception {
		
		// The single map becomes a one-element list so that both overloads report errors in the
		// same shape.
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		
		list.add(map);
		
		return validateWithException(clazz, list);
		
	}
	
	/**
	 * 针对一个对象进行校验，支持连级校验(例：xx.xx,xx.xx)
	 * 
	 * @param clazz class
	 * @param list list of json
	 *        需要校验的对象
	 * @return List<ValidateResult> 校验结果
	 */
	@Override
	public List<List<ValidateResult>> validate(Class clazz,List<Map<String,Object>> list) throws Exception {
		
		// Null rather than an empty list is returned here, so callers of validate must check for
		// null.
		if(list==null||list.size()<1){
			return null;
		}
		
		HttpMessageConverter converter=new HttpMessageConverter();
		
		List<List<ValidateResult>> resultList = new ArrayList();
		
		
		for(int i=0;i<list.size();i++){
			
			List<ValidateResult> objValidateResult = new ArrayList();
			
		   Map<String,Object> obj=	list.get(i);
			
			// An empty map adds no entry to resultList. For input [{}, {a:1}], the result has one
			// list, so result positions can differ from input positions.
			if(obj.isEmpty()){
				continue;
			}
			
			// The NotBlank padding and the entry walk below both work on the flattened map
			// returned here.
			obj= converter.flatHandle(obj);
			// A NotBlank field that the map omits is checked as a null value, so it is reported.
			for(Class c=clazz;c!=null;c=c.getSuperclass()){
				for(Field field : c.getDeclaredFields()){
					if(field.isAnnotationPresent(NotBlank.class)&&!obj.containsKey(field.getName())){
						obj.put(field.getName(), null);
					}
				}
			}
						
		
		    Iterator<Map.Entry<String,Object>> it = obj.entrySet().iterator();
		    while(it.hasNext()){
		    	
		    	Map.Entry<String,Object> entry=it.next();
		    	
			    	
			    	// A fresh map is made for each entry because validateProperty rewrites "name"
			    	// and adds "className" for dotted keys.
			    	Map<String,String> validateItem= new HashMap<String,String>();
			    	
			    	
			    	validateItem.put("name", entry.getKey());
			    	
			    	
			    	if(entry.getValue()==null){
			    		
			    		validateItem.put("value",null);				    		
			    		
			    	}else{
			    		// Non-string values are checked as their text form. For example, Integer 5
			    		// becomes "5", and a nested map or list becomes its toString output.
			    		validateItem.put("value",String.valueOf(entry.getValue()));
			    	}
			    	
			    	
			    	
			    	// The root clazz is passed each time; validateProperty switches to the nested
			    	// type itself for dotted names.
			    	validateProperty(clazz,validateItem,obj,objValidateResult);
		    	
		    }
		    
		    // One list per non-empty map; it stays empty when the map passes.
		    resultList.add(objValidateResult);
	    }
		
	    return resultList;
		
	}
	
	/**
	 * 针对一个单项内容校验
	 * @param clazz
	 * @param validateItem
	 * @param obj
	 * @param resultList
	 * @throws SecurityException
	 * @throws NoSuchFieldException
	 */
	private void validateProperty(Class clazz,Map<String,String> validateItem,Map<String,Object> obj,List<ValidateResult> resultList) throws SecurityException, NoSuchFieldException {
		// Only the first two dot-separated segments are used. prop[0] must be a field declared on
		// clazz or a superclass; otherwise NoSuchFieldException is thrown.
		if(validateItem.get("name").indexOf(".")>-1){
			String[] prop = validateItem.get("name").split("\\.");
			// For "addr.zip", className becomes "addr", name becomes "zip", and the check then
			// runs against the declared type of field addr.
			validateItem.put("className", prop[0]);
			validateItem.put("name", prop[1]);
			
		
			Field classField = OgnlRuntime.getField(clazz, prop[0]);
			if(classField==null){
				throw new NoSuchFieldException(prop[0]);
			}
			clazz = classField.getType();	
		}
		
		// Fields of clazz and of its superclasses. A name that matches none is ignored and produces
		// no result.
		List<Field> fields = new ArrayList<Field>();
		for(Class c=clazz;c!=null;c=c.getSuperclass()){
			fields.addAll(Arrays.asList(c.getDeclaredFields()));
		}
		// Every field with the matching name is checked, so a field hidden by a subclass field of
		// the same name is visited too.
		for(Field field : fields){		
			if(validateItem.get("name").equals(field.getName())){
				Annotation[] annotations = field.getDeclaredAnnotations();
				if(annotations!=null){
					for(Annotation annotation: annotations){
						// An annotation with no branch in the overload returns an empty result and
						// counts as passing.
						ValidateResult result = validate(clazz,annotation,validateItem,obj);
						if(result!=null){
							if(result.isError()){
								// className is set only for dotted names, so the reported name is
								// "addr.zip" there and plain "zip" otherwise.
								if(validateItem.get("className")!=null&&!"".equals(validateItem.get("className"))){
									result.setFieldName(validateItem.get("className")+"."+field.getName());
								}else{
									result.setFieldName(field.getName());
								}
								resultList.add(result);
								// Returning here ends the check of this entry, so each map entry
								// adds at most one result. Which annotation wins depends on the
								// order that reflection returns.
								return;
							}
						}
					}	
				}
			}
		}
	}
	
	
	
	/**
	 * 根据注解类型进行校验
	 * 
	 * @param clazz
	 * @param annotation
	 * @param validateItem
	 * @return ValidateResult
	 * 
	 */
	private ValidateResult validate(Class clazz,Annotation annotation,Map<String,String> validateItem,Map<String,Object> validateObject){
		// The result starts without errors. Most branches below return it early for a null or
		// empty value, which leaves reporting missing values to NotBlank.
		ValidateResult result = new ValidateResult();
		
		String validateValue = validateItem.get("value");					

				
		
		if(annotation instanceof NotBlank){
			if(isNull(validateValue)){
				result.addError(((NotBlank)annotation).message());
			}
		}else if(annotation instanceof Length){
			if(StringUtils.isEmpty(validateValue)) return result;
			// With min=2 and max=5, "abcdef" (length 6) fails and "ab" passes.
			if(validateValue.length()<((Length)annotation).min()||validateValue.length()>((Length)annotation).max()){
				result.addError(((Length)annotation).message());
			}
		}else if(annotation instanceof ZNStr){
			if(StringUtils.isEmpty(validateValue)) return result;
			if(!isCNString(validateValue)){
				result.addError(((ZNStr)annotation).message());
			}else{
				// An empty min or max means no bound on that side. A bound that is not an integer
				// makes Integer.parseInt throw NumberFormatException, which is not caught in this
				// method. With max "4", a five-character value fails.
				if(!StringUtils.isEmpty(((ZNStr)annotation).min())&&Integer.parseInt(((ZNStr)annotation).min())>validateValue.length()
						||!StringUtils.isEmpty(((ZNStr)annotation).max())&&Integer.parseInt(((ZNStr)annotation).max())<validateValue.length()
						){
					result.addError(((ZNStr)annotation).message());
				}
			}
		}else if(annotation instanceof ENStr){
			if(StringUtils.isEmpty(validateValue)) return result;
			if(!isENString(validateValue)){
				result.addError(((ENStr)annotation).message());
			}else{
				if(!StringUtils.isEmpty(((ENStr)annotation).min())&&Integer.parseInt(((ENStr)annotation).min())>validateValue.length()
						||!StringUtils.isEmpty(((ENStr)annotation).max())&&Integer.parseInt(((ENStr)annotation).max())<validateValue.length()
						){
					result.addError(((ENStr)annotation).message());
				}
			}
		}else if(annotation instanceof Figure){
			if(StringUtils.isEmpty(validateValue)) return result;
			// A leading zero is allowed only alone or before a dot: "0" and "0.5" pass, "012"
			// fails.
			if(!isNumber(validateValue)||(validateValue.startsWith("0",0)&&validateValue.length()>1&&validateValue.charAt(1)!='.')){
				result.addError(((Figure)annotation).message());
			}else{
				// Bounds and value are compared as doubles; with max "10", "10.5" fails.
				if(!StringUtils.isEmpty(((Figure)annotation).min())&&Double.parseDouble(((Figure)annotation).min())>Double.parseDouble(validateValue)
						||!StringUtils.isEmpty(((Figure)annotation).max())&&Double.parseDouble(((Figure)annotation).max())<Double.parseDouble(validateValue)
				){
					result.addError(((Figure)annotation).message());
				}
			}
		}else if(annotation instanceof IntegerRange){
			if(StringUtils.isEmpty(validateValue)) return result;
			// A value with more digits than an int holds is reported as well.
			if(!isInteger(validateValue)||new BigInteger(validateValue).bitLength()>31){
				result.addError(((IntegerRange)annotation).message());
			}else{
				// The check above keeps the value within int range before parseInt runs.
				// "2147483648" has bitLength 32 and fails, while "-2147483648" has bitLength 31
				// and reaches this range test.
				if(!StringUtils.isEmpty(((IntegerRange)annotation).min())&&Integer.parseInt(((IntegerRange)annotation).min())>Integer.parseInt(validateValue)
						||!StringUtils.isEmpty(((IntegerRange)annotation).max())&&Integer.parseInt(((IntegerRange)annotation).max())<Integer.parseInt(validateValue)
						){
					result.addError(((IntegerRange)annotation).message());
				}
			}
		}else if(annotation instanceof DateRange){
			if(StringUtils.isEmpty(validateValue)) return result;
			// dateConvert returns null for forms it does not handle and for text it cannot parse,
			// so the instanceof test fails and the message is added.
			if(!(dateConvert(validateValue) instanceof Date)){
				result.addError(((DateRange)annotation).message());
			}else{
				
				try {
					
					// 仅含时间的值按时分秒比较
					if(validateValue.indexOf("1900-")>-1){
						String strMin = ((DateRange)annotation).min();
						String strMax = ((DateRange)annotation).max();
						if(!StringUtils.isEmpty(strMin)){
							Date minDate =(Date)dateConvert(strMin);
							Date valueDate =(Date)dateConvert(validateValue);
							
							// Compares hour, then minute, then second. With min 08:30:00 and value
							// 08:29:59, the hours are equal and 30 > 29, so an error is added. A
							// bound dateConvert returns as null throws NullPointerException, and
							// the catch below turns it into an error.
							if(minDate.getHours()>valueDate.getHours()){
								result.addError(((DateRange)annotation).message());
							}
							if(minDate.getHours()==valueDate.getHours()){
								if(minDate.getMinutes()>valueDate.getMinutes()){
									result.addError(((DateRange)annotation).message());
								}
								if(minDate.getMinutes()==valueDate.getMinutes()){
									if(minDate.getSeconds()>valueDate.getSeconds()){
										result.addError(((DateRange)annotation).message());
									}
								}
							}
						}
						if(!StringUtils.isEmpty(strMax)){
							Date maxDate =(Date)dateConvert(strMax);
							Date valueDate =(Date)dateConvert(validateValue);
							if(maxDate.getHours()<valueDate.getHours()){
								result.addError(((DateRange)annotation).message());
							}
							if(maxDate.getHours()==valueDate.getHours()){
								if(maxDate.getMinutes()<valueDate.getMinutes()){
									result.addError(((DateRange)annotation).message());
								}
								if(maxDate.getMinutes()==valueDate.getMinutes()){
									if(maxDate.getSeconds()<valueDate.getSeconds()){
										result.addError(((DateRange)annotation).message());
									}
								}
							}
						}
					}else if(!StringUtils.isEmpty(((DateRange)annotation).min())&&((Date)dateConvert(((DateRange)annotation).min())).getTime() > ((Date)dateConvert(validateValue)).getTime()
							||!StringUtils.isEmpty(((DateRange)annotation).max())&&((Date)dateConvert(((DateRange)annotation).max())).getTime() < ((Date)dateConvert(validateValue)).getTime()
							){
						result.addError(((DateRange)annotation).message());
					}
				} catch (Exception e) {
					// Any failure while comparing, such as an unparseable bound, is reported as a
					// validation error.
					result.addError(((DateRange)annotation).message());
				}
			}
		}else if(annotation instanceof Email){
			if(StringUtils.isEmpty(validateValue)) return result;
			if(!isEmail(validateValue)){
				result.addError(((Email)annotation).message());
			}
		}else if(annotation instanceof Postcode){
			if(StringUtils.isEmpty(validateValue)) return result;
			if(!isPostcode(validateValue)){
				result.addError(((Postcode)annotation).message());
			}
		}else if(annotation instanceof Pattern){
			if(StringUtils.isEmpty(validateValue)) return result;
			String regexp = ((Pattern)annotation).regexp();
			// The pattern is compiled again on every call, once per checked value.
			java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regexp);
			Matcher matcher = pattern.matcher(validateValue);
			// matches() needs the whole value to match, as javax.validation's Pattern does: "\\d"
			// rejects "a1".
			if(!matcher.matches()){
				result.addError(((Pattern)annotation).message());
			}
		}else if(annotation instanceof URL){
			if(StringUtils.isEmpty(validateValue)) return result;
			if(!isURL(validateValue)){
				result.addError(((URL)annotation).message());
			}
		}else if(annotation instanceof UserDefine){
			if(StringUtils.isEmpty(validateValue)) return result;
			IValidator validator;
			try {
				// A validator registered through addValidator under the class name is used;
				// otherwise a fresh instance is created on each call, so the class needs a public
				// no-arg constructor. On a reflection failure the stack trace is printed and the
				// empty result is returned, which lets the field pass.
				validator = customValidators.containsKey(((UserDefine)annotation).className())
						? customValidators.get(((UserDefine)annotation).className())
						: (IValidator) Class.forName(((UserDefine)annotation).className()).newInstance();
				// The validator's own result replaces the empty one. If it returns null,
				// validateProperty skips it. A class that does not implement IValidator throws
				// ClassCastException, which is not caught here.
				result = validator.validate(validateValue);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}		
		}
		
		return result;
	}	
	
	/**
	 * 是否为email
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private static boolean isEmail(String validateValue) {
		// \w covers letters, digits and underscore. The local part may hold single dots between
		// such runs; the domain needs at least one dot.
		String regex = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
		// String.matches needs the whole value to match the regex.
		return validateValue.matches(regex);
	}
	
	/**
	 * 是否为URL
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private static boolean isURL(String validateValue) {
		String regex = "^((http(s)?|ftp|telnet|news|rtsp|mms):\\/\\/)?(((\\w(\\-*\\w)*\\.)+[a-zA-Z]{2,4})"
                + "|localhost|(((1\\d\\d|2([0-4]\\d|5[0-5])|[1-9]\\d|\\d)\\.){3}"
                + "(1\\d\\d|2([0-4]\\d|5[0-5])|[1-9]\\d|\\d)))(:\\d{1,5})?(\\/+.*)*$";
		return validateValue.matches(regex);
	}
	
	/**
	 * Chooses a pattern from the number of "-" and ":" pieces. "12:30:45" gives one and three, so
	 * "HH:mm:ss" is used. "12:30" gives one and two, which no case covers, so df stays null and
	 * null is returned.
	 */
	public Object dateConvert(String value) {
		// Null or whitespace-only input gives null, which the DateRange branch treats as not a
		// date.
		if (value == null || StringUtils.trim(value.toString()).equals(""))
			return null;
		if (StringUtils.trim(value.toString()).equals("")) {
			return null;
		} else {
			DateFormat df = null;
			int ymdLength = value.split("-").length;
			int hmsLength = value.split(":").length;

			if ( ymdLength == 2 && hmsLength == 1)
				df = new SimpleDateFormat("yyyy-MM");
			else if ( ymdLength == 3 && hmsLength == 1)
				df = new SimpleDateFormat("yyyy-MM-dd");
			else if ( ymdLength == 3 && hmsLength == 2)
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			else if ( ymdLength == 3 && hmsLength == 3)
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			else if ( ymdLength == 1 && hmsLength == 1)
				return null;
			else if ( ymdLength == 1 && hmsLength == 3)
				df = new SimpleDateFormat("HH:mm:ss");

			try {
				if(df==null)
					return null;
				// SimpleDateFormat is lenient by default and parses from the start without needing
				// to use all the text, so values such as an out-of-range month can still give a
				// Date.
				return df.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
				// Parse failures print their stack trace and yield null instead of throwing.
				return null;
			}
		}
	}
	

	/**
	 * 是否为邮政编码
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private boolean isPostcode(String validateValue){
		// Exactly six ASCII digits are needed because matches covers the whole value: "1234567"
		// and "12345" both fail.
		String regex = "^\\d{6}";
		return validateValue.matches(regex);
	}
	
	/**
	 * 是否为正负整数
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private static boolean isInteger(String validateValue){
		// An optional sign and leading zeros are accepted here: "+007" passes.
		String regex = "^([+-]?)(\\d+)$";
		return validateValue.matches(regex);
	}
	
	/**
	 * 是否为正负数
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private static boolean isNumber(String validateValue){
	    // No exponent, and no bare leading or trailing dot: ".5" and "5." fail, "-3.25" passes.
	    String regex = "^([+-]?)[0-9]+(\\.[0-9]+)?$";
	    return validateValue.matches(regex);
	}
	
	/**
	 * 是否为空
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private boolean isNull(String validateValue){
		// Only null and "" count as empty; a single space is not empty, so it passes NotBlank.
		if(StringUtils.isEmpty(validateValue)){
			return true; 
		}
		return false;
	}
	
	/**
	 * 是否为中文
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private static boolean isCNString(String validateValue){
	    // Only characters from two ranges of CJK ideographs are allowed; any digit, letter, space
	    // or punctuation mark fails.
	    String regex = "^[\\u4e00-\\u9fa5\\uf900-\\ufa2d]+$";
	    return validateValue.matches(regex);
	}
	
	/**
	 * 是否为英文
	 * 
	 * @param validateValue
	 * @return boolean
	 * 
	 */
	private static boolean isENString(String validateValue){
	    // ASCII letters only; spaces, digits and accented letters fail.
	    String regex = "^[a-zA-Z]+$";
	    return validateValue.matches(regex);
	}


}
