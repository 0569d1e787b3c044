/*
 * Runs Bean Validation on objects and turns violations into a result or an exception. Each public
 * method first calls getValidator, which builds a new factory and validator from the default
 * provider through a custom provider resolver, then validates the whole bean or one property.
 * isUnsatisfyConstraint only reports whether any violation exists. validatorJavaBean and
 * validatorBeanProperty join the violation messages into one text and throw
 * ServiceValidatorBaseException. validatorJavaBeanWithJsonString throws with a JSON text built
 * from per-field ValidateResult objects. No validator is kept between calls, so every call repeats
 * the bootstrap.
 */
package com.evtevia.uap.service.validator;

import com.evtevia.uap.utils.json.JSONOperUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.Configuration;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

/**
 * <p>
 * 验证工具类
 * </p>
 */
public class ServiceValidatorUtil {
    
    /**
     * <p>
     * 获取校验器
     * </p>
     * 
     * @return 校验器
     */
    private static Validator getValidator() {
        // The default provider is located through the resolver that OSGiServiceDiscoverer supplies
        // instead of the standard resolver; configure() then yields that provider's configuration.
        Configuration<?> config = Validation.byDefaultProvider().providerResolver(new OSGiServiceDiscoverer())
                .configure();
        ValidatorFactory factory = config.buildValidatorFactory();
        return factory.getValidator();
    }
    

    /**
     * <p>
     * 校验javaBean
     * </p>
     * 
     * @param obj 校验javaBean
     * @return 校验结果
     */
    @Deprecated
    public static boolean isUnsatisfyConstraint(Object obj) {
        // Stays false when the bean has no violations; a single violation is enough to flip it to
        // true.
        boolean unsatisfied = false;
        
        Validator validator = getValidator();
        Set<ConstraintViolation<Object>> constraintViolation = validator.validate(obj);
        if (constraintViolation.size() > 0) {
            unsatisfied = true;
        }
        
        return unsatisfied;
    }

    /**
     * <p>
     * 校验javaBean
     * </p>
     * 
     * @param obj 校验javaBean
     * @return 校验结果
     */
    public static String validatorJavaBean(Object obj) {

        Validator validator = getValidator();
        Set<ConstraintViolation<Object>> constraintViolation = validator.validate(obj);
        String mess = "";
        // The method only returns normally, with the empty string, when there are no violations;
        // otherwise it throws.
        if (constraintViolation.size() > 0) {
            for (ConstraintViolation<Object> v : constraintViolation) {
                // Messages are joined in the set's iteration order, each ending in CRLF; for two
                // violations "a" and "b" the text is "a\r\nb\r\n".
                mess += v.getMessage() + "\r\n";
            }
            // Reached only after at least one message was appended with its CRLF, so the text is
            // non-empty and the exception carries every message.
            if (mess != null && !"".equals(mess)) {
                throw new ServiceValidatorBaseException(mess);
            }
        }
        return mess;
    }

    /**
     * <p>
     * 校验javaBean的属性
     * </p>
     * 
     * @param obj 校验javaBean
     * @param property 校验javaBean的属性
     * @return 校验结果
     */
    public static String validatorBeanProperty(Object obj, String property) {
        Validator validator = getValidator();
        // Only the constraints on the named property of obj are checked; joining the messages and
        // throwing work as in validatorJavaBean.
        Set<ConstraintViolation<Object>> constraintViolation = validator.validateProperty(obj, property);
        String mess = "";
        if (constraintViolation.size() > 0) {
            for (ConstraintViolation<Object> v : constraintViolation) {
                mess += v.getMessage() + "\r\n";
            }
            if (mess != null && !"".equals(mess)) {
                throw new ServiceValidatorBaseException(mess);
            }
        }
        return mess;
    }

    /**
     * <p>
     * 校验javaBean，校验失败时抛出异常，异常信息为Json格式的校验结果
     * </p>
     * 
     * @param obj 校验javaBean
     */
    public static void validatorJavaBeanWithJsonString(Object obj) {

        // Each violation becomes its own ValidateResult holding one error and its property path,
        // so a field with two violations yields two entries with the same field name.
        Validator validator = getValidator();
        List<ValidateResult> resultList = new ArrayList<ValidateResult>();
        Set<ConstraintViolation<Object>> constraintViolation = validator.validate(obj);
        if (constraintViolation.size() > 0) {
            for (ConstraintViolation<Object> v : constraintViolation) {
                ValidateResult validateResult = new ValidateResult();
                validateResult.addError(v.getMessage());
                // The property path text, for example "name" for a top-level field, is stored as
                // the field name.
                validateResult.setFieldName(v.getPropertyPath().toString());
                resultList.add(validateResult);
            }
            if (!resultList.isEmpty()) {
                List<List<ValidateResult>> list = new ArrayList<List<ValidateResult>>();
                list.add(resultList);
                // The results are wrapped in an outer list of one element before
                // JSONOperUtils.pojoToJSON turns them into the exception message; with no
                // violations the method returns quietly.
                throw new ServiceValidatorBaseException(JSONOperUtils.pojoToJSON(list));
            }
        }

    }
}
