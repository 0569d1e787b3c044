package com.evtevia.uap.mdd.runtime.validate;

import com.evtevia.uap.service.validator.ValidateResult;
import com.evtevia.uap.service.validator.base.validator.IValidator;

import java.util.List;
import java.util.Map;

/**
 *表单验证
 */
public interface IValidateService {

	/**
	 * 
	 * @param clazz class
	 * @param list list of json
	 *        需要校验的对象
	 * @return List<ValidateResult> 校验结果
	 */
	public List<List<ValidateResult>> validate(Class clazz,List<Map<String,Object>> list) throws Exception ;
	
	
	/**
	 * 直接抛出校验结果 异常 ValidateException 中只存储错误的string 格式 的results
	 * @param clazz class
	 * @param list list of json
	 * @return 校验结果
	 * @throws Exception 
	 */
	public String validateWithException(Class clazz,List<Map<String,Object>> list) throws Exception ;
	
	/**
	 * 直接抛出校验结果 异常 ValidateException 中只存储错误的string 格式 的results
	 * @param clazz class
	 * @param map json
	 * @return 校验结果
	 * @throws Exception 
	 */
	public String validateWithException(Class clazz,Map<String,Object> map) throws Exception ;
	
	
	/**
	 * Registers customValidator under className. A later call with the same name replaces the
	 * earlier validator, because the map keeps one entry per key.
	 */
	public void addValidator(String className,IValidator customValidator);


}
