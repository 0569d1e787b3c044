/*
 * Declares a long-integer constraint with optional text bounds, checked by LongRangeValidator and
 * kept at run time so the validator can read it.
 */
package com.evtevia.uap.service.validator.constraints;

import com.evtevia.uap.service.validator.constraints.impl.LongRangeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <p>
 * 长整数格式校验
 * </p>
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { LongRangeValidator.class })
@Documented
public @interface LongRange {

    // Empty string unless a lower bound is given; max follows the same rule.
    String min() default "";

    String max() default "";

    String message() default "非长整数或不在指定范围内";

    Class<?>[] groups() default {};

    @SuppressWarnings("rawtypes")
    Class<? extends Payload>[] payload() default {};

}
