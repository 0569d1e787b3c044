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

    @Override
    public void initialize(DateRange constraintAnnotation) {
        
    }

    @Override
    public boolean isValid(Calendar value, ConstraintValidatorContext constraintValidatorContext) {
        return false;
    }

}
