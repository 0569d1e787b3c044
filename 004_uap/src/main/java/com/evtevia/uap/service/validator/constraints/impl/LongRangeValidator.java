/*
 * Checks that a Long lies within the inclusive LongRange bounds. initialize replaces empty bounds
 * with the text of Long.MIN_VALUE and Long.MAX_VALUE and rejects a max below min. isValid matches
 * the decimal text of the value against an optional minus and digits, then compares the value with
 * the bounds, parsed again with Long.valueOf. A null value always passes.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.LongRange;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 长整数格式校验
 * </p>
 * 
 */
public class LongRangeValidator implements ConstraintValidator<LongRange, Long> {

    private String min;

    private String max;

    /**
     * String.valueOf of any Long is an optional minus sign followed by digits, so the match
     * succeeds for every non-null value and the range test alone decides.
     */
    private static String DOMAIN = "-?\\d+";

    private Pattern pattern = Pattern.compile("^" + DOMAIN + "$", Pattern.CASE_INSENSITIVE);

    @Override
    public void initialize(LongRange parameters) {
        // An empty min or max, the default, means no bound.
        min = parameters.min().isEmpty() ? String.valueOf(Long.MIN_VALUE) : parameters.min();
        // Defaults span the whole long range, so an annotation without bounds accepts every
        // non-null value.
        max = parameters.max().isEmpty() ? String.valueOf(Long.MAX_VALUE) : parameters.max();
        validateParameters();
    }

    @Override
    public boolean isValid(Long value, ConstraintValidatorContext constraintValidatorContext) {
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
            // Both ends are inclusive: with min "0" and max "100", 0 and 100 pass while -1 returns
            // false and keeps the default violation.
            return value >= Long.valueOf(min) && value <= Long.valueOf(max);
        }

        return isValid;
    }

    /**
     * Only the order is checked. min and max must be empty or decimal long text, or Long.valueOf
     * throws at initialize.
     */
    private void validateParameters() {
        if (Long.valueOf(max) < Long.valueOf(min)) {
            throw new IllegalArgumentException("The length cannot be negative.");
        }
    }
}
