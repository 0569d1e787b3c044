/*
 * Declares an integer constraint with optional text bounds, checked by IntegerRangeValidator;
 * ANNOTATION_TYPE lets it be built into other constraint annotations.
 */
package com.evtevia.uap.service.validator.constraints;

import com.evtevia.uap.service.validator.constraints.impl.IntegerRangeValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <p>
 * 整数格式校验
 * </p>
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { IntegerRangeValidator.class })
@Documented
public @interface IntegerRange {

    // min and max are text, empty unless given.
    String min() default "";

    String max() default "";

    String message() default "非整数或不在指定范围内";

    Class<?>[] groups() default {};

    // Lets users attach metadata classes to a violation; none by default.
    @SuppressWarnings("rawtypes")
    Class<? extends Payload>[] payload() default {};

}
