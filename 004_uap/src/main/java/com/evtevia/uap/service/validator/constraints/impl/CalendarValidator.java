/*
 * Applies the DateRange constraint to Calendar values by delegating to a DateValidator it owns:
 * initialize forwards the annotation, and isValid converts the calendar with getTime before the
 * same bound check runs.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.DateRange;

import java.util.Calendar;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 日历类型校验
 * </p>
 * 
 */
public class CalendarValidator implements ConstraintValidator<DateRange, Calendar> {

    /**
     * One DateValidator per instance, so the bounds it checks come only from this validator's own
     * initialize call.
     */
    private final DateValidator dateValidator = new DateValidator();

    @Override
    public void initialize(DateRange constraintAnnotation) {
        dateValidator.initialize(constraintAnnotation);
    }

    /**
     * A calendar is checked as the date it holds.
     */
    @Override
    public boolean isValid(Calendar value, ConstraintValidatorContext constraintValidatorContext) {
        return value == null || dateValidator.isValid(value.getTime(), constraintValidatorContext);
    }

}
