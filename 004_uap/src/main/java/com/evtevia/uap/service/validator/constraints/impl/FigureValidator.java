package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.Figure;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 数字格式校验
 * </p>
 * 
 */
public class FigureValidator implements ConstraintValidator<Figure, Object> {

    private BigDecimal min;

    private BigDecimal max;

    /**
     * Optional sign, digits and an optional fraction. Exponent text does not match, so a Double
     * whose String.valueOf is like 1.0E10 is rejected.
     */
    private static String DOMAIN = "[-+]?\\d+(\\.\\d+)?";

    private Pattern pattern = Pattern.compile("^" + DOMAIN + "$", Pattern.CASE_INSENSITIVE);

    @Override
    public void initialize(Figure parameters) {
        // An empty min or max, the default, means no bound. Other text must be what BigDecimal can
        // parse, otherwise initialize throws NumberFormatException.
        min = parameters.min().isEmpty() ? null : new BigDecimal(parameters.min());
        max = parameters.max().isEmpty() ? null : new BigDecimal(parameters.max());
    }

    @Override
    public boolean isValid(Object value, ConstraintValidatorContext constraintValidatorContext) {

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
            // Bounds are inclusive: compareTo != -1 means at least min, and != 1 means at most
            // max. BigDecimal compares by value, so 2.0 equals 2.00.
            if (value instanceof BigDecimal) {
                return (min == null || ((BigDecimal) value).compareTo(min) != -1)
                        && (max == null || ((BigDecimal) value).compareTo(max) != 1);
            } else {

                // Other values, numbers or numeric text, are compared through the text that matched
                // above. For example, Integer 5 or "5" with min 1 and max 10 becomes 5 and passes.
                return (min == null || new BigDecimal(String.valueOf(value)).compareTo(min) != -1)
                        && (max == null || new BigDecimal(String.valueOf(value)).compareTo(max) != 1);
            }
        }

        return isValid;
    }
}
