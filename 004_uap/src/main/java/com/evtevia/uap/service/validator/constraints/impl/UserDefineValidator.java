/*
 * Delegates a UserDefine check to an IValidator class named in the annotation. initialize stores
 * the class name. Each isValid call loads the class by name, creates a new instance through its
 * no-argument constructor and passes the string to validate. A null result counts as valid, and a
 * result with errors becomes one violation whose message is the errors joined with newlines. If
 * the class cannot be loaded or instantiated, the stack trace is printed and the value is invalid.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.ValidateResult;
import com.evtevia.uap.service.validator.base.validator.IValidator;
import com.evtevia.uap.service.validator.constraints.UserDefine;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 自定义验证器校验
 * </p>
 * 
 */
public class UserDefineValidator implements ConstraintValidator<UserDefine, String> {

    /**
     * 验证器实现类
     */
    private String validatorClassName;
    
    @Override
    public void initialize(UserDefine constraintAnnotation) {
        this.validatorClassName = constraintAnnotation.className();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        @SuppressWarnings("rawtypes")
        Class<IValidator>  validatorClass = null;
        ValidateResult validateResult = null;
        boolean isValided = false;
        try {
            validatorClass = (Class<IValidator>)  Class.forName(this.validatorClassName);
            // A new instance is created on every call, so the IValidator keeps no state from one
            // validation to the next.
            validateResult = validatorClass.newInstance().validate(value);
            if(validateResult !=null){
                isValided = !validateResult.isError();
                if(!isValided){
                    // The message is the error list with each entry followed by a newline, and it
                    // replaces the annotation's own message.
                    String messageTemplate = validateResult.getErrorsToDefaulFormatString();
                    constraintValidatorContext.disableDefaultConstraintViolation();
                    constraintValidatorContext.buildConstraintViolationWithTemplate(messageTemplate).addConstraintViolation();
                }
            }else{
                // An IValidator that returns null approves the value.
                isValided = true;
            }
            
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        
        // isValided keeps its initial false when a checked exception was caught, so a class name
        // that cannot be loaded or instantiated rejects every value.
        return isValided;
    }

}
