package com.evtevia.uap.service.validator.constraints;

import com.evtevia.uap.service.validator.constraints.impl.ZNStrValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <p>
 * 中文字符校验
 * </p>
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { ZNStrValidator.class })
@Documented
public @interface ZNStr {

    // Minimum length as decimal integer text, empty for none. ZNStrValidator parses it with
    // Integer.valueOf when initialized and rejects negative values.
    String min() default "";

    // Maximum length, parsed the same way; it must be non-negative and at least min.
    String max() default "";

    String message() default "非中文或长度不在指定范围内";

    Class<?>[] groups() default {};

    @SuppressWarnings("rawtypes")
    Class<? extends Payload>[] payload() default {};

}
