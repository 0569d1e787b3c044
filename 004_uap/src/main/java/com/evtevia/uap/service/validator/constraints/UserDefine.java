/*
 * Declares a constraint checked by UserDefineValidator; className has no default, so every use
 * must set it.
 */
package com.evtevia.uap.service.validator.constraints;

import com.evtevia.uap.service.validator.constraints.impl.UserDefineValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <p>
 * 自定义验证器校验
 * </p>
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { UserDefineValidator.class })
@Documented
public @interface UserDefine {

    // Fully qualified name of an IValidator class.
    String className();

    // Plain text with no braces, so it is reported unchanged.
    String message() default "自定义校验未通过";

    // Empty groups place the constraint in the Default group.
    Class<?>[] groups() default {};

    @SuppressWarnings("rawtypes")
    Class<? extends Payload>[] payload() default {};

}
