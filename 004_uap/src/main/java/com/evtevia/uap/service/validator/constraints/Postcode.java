/*
 * Declares a postcode-format constraint checked by PostcodeValidator; unlike the range constraints
 * it takes no bounds, only the three attributes every Bean Validation constraint carries.
 */
package com.evtevia.uap.service.validator.constraints;

import com.evtevia.uap.service.validator.constraints.impl.PostcodeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <p>
 * 邮政编码校验
 * </p>
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { PostcodeValidator.class })
@Documented
public @interface Postcode {

    // Plain text without braces, shown as written.
    String message() default "邮政编码格式错误";

    Class<?>[] groups() default {};

    @SuppressWarnings("rawtypes")
    Class<? extends Payload>[] payload() default {};

}
