/*
 * Checks that an Integer lies within the inclusive IntegerRange bounds. initialize replaces empty
 * bounds with the text of Integer.MIN_VALUE and Integer.MAX_VALUE and rejects a max below min.
 * isValid matches the decimal text of the value against an optional minus and digits, then
 * compares the value with the bounds, parsed again with Integer.valueOf. A null value always
 * passes.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.IntegerRange;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 整数格式校验
 * </p>
 * 
 */
public class IntegerRangeValidator implements ConstraintValidator<IntegerRange, Integer> {

    private String min;

    private String max;

    /**
     * String.valueOf of any Integer is an optional minus sign followed by digits, so the match
     * succeeds for every non-null value and the range test alone decides.
     */
    private static String DOMAIN = "-?\\d+";

    private Pattern pattern = Pattern.compile("^" + DOMAIN + "$", Pattern.CASE_INSENSITIVE);

    @Override
    public void initialize(IntegerRange parameters) {
        // An empty min or max, the default, means no bound.
        min = parameters.min().isEmpty() ? String.valueOf(Integer.MIN_VALUE) : parameters.min();
        max = parameters.max().isEmpty() ? String.valueOf(Integer.MAX_VALUE) : parameters.max();
        validateParameters();
    }

    @Override
    public boolean isValid(Integer value, ConstraintValidatorContext constraintValidatorContext) {
        if (value == null) {
            return true;
        }

        Matcher m = pattern.matcher(String.valueOf(value));
        boolean isValid = m.matches();

        if (!isValid) {
            String messageTemplate = constraintValidatorContext.getDefaultConstraintMessageTemplate();
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(messageTemplate).addConstraintViolation();
        } else {
            // Both ends are inclusive: with min "-5" and max "5", -5 and 5 pass while 6 returns
            // false and keeps the default violation.
            return value >= Integer.valueOf(min) && value <= Integer.valueOf(max);
        }

        return isValid;
    }

    /**
     * Only the order is checked. min and max must be empty or decimal int text, or
     * Integer.valueOf throws at initialize.
     */
    private void validateParameters() {
        if (Integer.valueOf(max) < Integer.valueOf(min)) {
            throw new IllegalArgumentException("The length cannot be negative.");
        }
    }

}
