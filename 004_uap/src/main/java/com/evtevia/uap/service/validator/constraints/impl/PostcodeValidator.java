/*
 * Accepts strings of exactly six ASCII digits as Postcode values, and treats null and empty
 * strings as valid so that only filled-in values are checked.
 */
package com.evtevia.uap.service.validator.constraints.impl;

import com.evtevia.uap.service.validator.constraints.Postcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * <p>
 * 邮政编码校验
 * </p>
 * 
 */
public class PostcodeValidator implements ConstraintValidator<Postcode, String> {

    /**
     * The compiled pattern anchors this at both ends: "100080" passes, while "10008" and "1000800"
     * fail.
     */
    private static String DOMAIN = "[0-9]{6}";
    private Pattern pattern = Pattern.compile("^" + DOMAIN + "$", Pattern.CASE_INSENSITIVE);

    @Override
    public void initialize(Postcode constraintAnnotation) {
        // ignore
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext constraintContext) {
        // Unlike ENStrValidator and ZNStrValidator, empty text passes here as well as null.
        if (value == null || value.length() == 0) {
            return true;
        }
        Matcher m = pattern.matcher(value);
        boolean isValid = m.matches();
        if (!isValid) {
            // The replacement violation uses the same template as the default, so only one
            // violation with the annotation's message is reported.
            String messageTemplate = constraintContext.getDefaultConstraintMessageTemplate();
            constraintContext.disableDefaultConstraintViolation();
            constraintContext.buildConstraintViolationWithTemplate(messageTemplate).addConstraintViolation();
        }

        return isValid;
    }
}
