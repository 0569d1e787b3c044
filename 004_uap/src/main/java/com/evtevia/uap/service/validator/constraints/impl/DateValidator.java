/*
 * Checks a Date against the optional min and max of a DateRange annotation. initialize copies the
 * bound strings and the pattern. isValid parses the bounds on every call, with Timestamp.valueOf
 * for Timestamp values and with a SimpleDateFormat built from pattern for other dates. When a
 * bound is broken, it replaces the default violation with one built from the same message
 * template. Both bounds are exclusive, so a value equal to min or max fails.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.DateRange;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 时间校验
 * </p>
 * 
 */
public class DateValidator implements ConstraintValidator<DateRange, Date> {

    private String min;
    private String max;
    private String pattern;

    @Override
    public void initialize(DateRange parameters) {
        min = parameters.min();
        max = parameters.max();
        pattern = parameters.pattern();
    }

    @Override
    public boolean isValid(Date value, ConstraintValidatorContext constraintValidatorContext) {
        if (value == null) {
            return true;
        }
        
        boolean isValid;
        // Timestamp is a subclass of Date, so it has to be tested first to pick the Timestamp
        // parsing of the bounds.
        // An empty min or max, the default, means no bound.
        if (value instanceof Timestamp) {
            Timestamp tMin = min.isEmpty() ? null : Timestamp.valueOf(min);
            Timestamp tMax = max.isEmpty() ? null : Timestamp.valueOf(max);
            // after and before are strict comparisons, so a Timestamp exactly equal to a bound is
            // rejected; bound text that Timestamp.valueOf cannot read makes it throw
            // IllegalArgumentException.
            isValid = (min.isEmpty() || value.after(tMin)) && (max.isEmpty() || value.before(tMax));
        } else {
            // For other dates the bounds are parsed with the annotation's pattern, creating a new
            // SimpleDateFormat for each bound on every validation.
            Date dateMin = min.isEmpty() ? null : getDate(min);
            Date dateMax = max.isEmpty() ? null : getDate(max);
            isValid = (min.isEmpty() || value.after(dateMin)) && (max.isEmpty() || value.before(dateMax));
        }

        if (!isValid) {
            String messageTemplate = constraintValidatorContext.getDefaultConstraintMessageTemplate();
            // Disabling the default violation before adding one with the same template leaves
            // exactly one violation for this check.
            constraintValidatorContext.disableDefaultConstraintViolation();
            constraintValidatorContext.buildConstraintViolationWithTemplate(messageTemplate).addConstraintViolation();
        }

        return isValid;
    }

    private void validateParameters() {
        Date dateMin = getDate(min);
        Date dateMax = getDate(max);
        if (dateMax.before(dateMin)) {
            throw new IllegalArgumentException("max must be greater than or equal to min.");
        }
    }

    /**
     * Parses str with the annotation's pattern; on a ParseException it prints the stack trace and
     * returns null.
     */
    private Date getDate(String str) {
        DateFormat dateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = dateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

}
