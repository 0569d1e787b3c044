/*
 * Declares a date-range constraint for methods, fields and composed annotations; Bean Validation
 * applies DateValidator or CalendarValidator, whichever accepts the annotated element's type.
 */
package com.evtevia.uap.service.validator.constraints;

import com.evtevia.uap.service.validator.constraints.impl.CalendarValidator;
import com.evtevia.uap.service.validator.constraints.impl.DateValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * <p>
 * 日期范围校验
 * </p>
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = { DateValidator.class, CalendarValidator.class })
@Documented
public @interface DateRange {

    // Bounds arrive as text, empty when not set.
    String min() default "";

    String max() default "";

    String pattern() default "yyyy-MM-dd";

    String message() default "日期格式错误或不在指定范围内";

    // With no groups given, the constraint belongs to the Default group.
    Class<?>[] groups() default {};

    @SuppressWarnings("rawtypes")
    Class<? extends Payload>[] payload() default {};

}
