/*
 * Accepts strings made only of characters from a fixed range, with a length inside the ZNStr min
 * and max. initialize turns empty bounds into 0 and Integer.MAX_VALUE and checks them once.
 * isValid matches the pattern and, on a match, compares the length with the bounds, which are
 * parsed again from text. A value with other characters yields one violation from the default
 * template. A matching string of the wrong length only returns false and keeps the default
 * violation.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.ZNStr;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 中文字符校验
 * </p>
 * 
 */
public class ZNStrValidator implements ConstraintValidator<ZNStr, String> {

    private String min;

    private String max;

    /**
     * One or more characters from this range, each a single char, so length counts characters and
     * the empty string fails even when min is 0.
     */
    private static String DOMAIN = "[\u4e00-\u9fa5]+";

    private Pattern pattern = Pattern.compile("^" + DOMAIN + "$", Pattern.CASE_INSENSITIVE);

    @Override
    public void initialize(ZNStr parameters) {
        // An empty min or max, the default, means no bound.
        min = parameters.min().isEmpty() ? "0" : parameters.min();
        max = parameters.max().isEmpty() ? String.valueOf(Integer.MAX_VALUE) : parameters.max();
        validateParameters();
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintValidatorContext) {
        if (value == null) {
            return true;
        }

        Matcher m = pattern.matcher(value);
        boolean isValid = m.matches();

        if (!isValid) {
            String messageTemplate = constraintValidatorContext.getDefaultConstraintMessageTemplate();
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(messageTemplate).addConstraintViolation();
        } else {
            final int length = value.length();
            // Both ends are inclusive: with min "2" and max "4", a three-character match passes
            // and a five-character one fails.
            return length >= Integer.valueOf(min) && length <= Integer.valueOf(max);
        }

        return isValid;
    }

    private void validateParameters() {
        // The checks run in order, so a negative min is reported before a negative max, and a
        // non-numeric bound makes Integer.valueOf throw NumberFormatException first.
        if (Integer.valueOf(min) < 0) {
            throw new IllegalArgumentException("The min parameter cannot be negative.");
        } else if (Integer.valueOf(max) < 0) {
            throw new IllegalArgumentException("The max parameter cannot be negative.");
        } else if (Integer.valueOf(max) < Integer.valueOf(min)) {
            throw new IllegalArgumentException("The length cannot be negative.");
        }
    }

}
