/*
 * Drives the ServiceValidatorUtil entry points over small annotated beans. Form's defaults pass
 * every constraint, and broken() pushes each field just outside its rule. The other beans cover
 * omitted bounds, a reversed range and a custom validator class that cannot be found.
 * validatorJavaBean and validatorBeanProperty throw ServiceValidatorBaseException whose message
 * has one CRLF-ended line per failure. validatorJavaBeanWithJsonString reports the same failures
 * as JSON naming each field, and isUnsatisfyConstraint only answers true or false.
 */
package com.evtevia.uap.service.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.validation.ValidationException;

import org.junit.Test;

import com.evtevia.uap.service.validator.base.validator.IValidator;
import com.evtevia.uap.service.validator.constraints.DateRange;
import com.evtevia.uap.service.validator.constraints.ENStr;
import com.evtevia.uap.service.validator.constraints.Figure;
import com.evtevia.uap.service.validator.constraints.IntegerRange;
import com.evtevia.uap.service.validator.constraints.LongRange;
import com.evtevia.uap.service.validator.constraints.Postcode;
import com.evtevia.uap.service.validator.constraints.UserDefine;
import com.evtevia.uap.service.validator.constraints.ZNStr;

/** 004's validators through ServiceValidatorUtil, over a bean carrying each constraint. */
public class ServiceValidatorUtilTest {

    /**
     * UserDefine reaches this by its binary name, with $ separating the nested class. It fails any
     * text holding a lowercase x and passes null.
     */
    public static class NoX implements IValidator {
        @Override
        public ValidateResult validate(String dataStr) {
            ValidateResult result = new ValidateResult();
            if (dataStr != null && dataStr.contains("x")) {
                result.addError("x not allowed");
            }
            return result;
        }
    }

    public static class Form {
        /**
         * Form's values sit on the bounds where possible: five letters against max 5, integer 10,
         * long -5 and figure 1.0 all pass.
         */
        @ENStr(min = "1", max = "5")
        public String en = "abcde";
        @ZNStr(min = "1", max = "2")
        public String zn = "中文";
        /**
         * Date and Calendar fields carry the same range, so each type is checked.
         */
        @DateRange(min = "2020-01-01", max = "2020-12-31")
        public Date date = day("2020-06-01");
        @DateRange(min = "2020-01-01", max = "2020-12-31")
        public Calendar calendar = calendar("2020-06-01");
        @Figure(min = "1", max = "10")
        public Double figure = 1.0;
        @IntegerRange(min = "1", max = "10")
        public Integer integer = 10;
        @LongRange(min = "-5", max = "5")
        public Long longValue = -5L;
        @Postcode
        public String postcode = "100000";
        @UserDefine(className = "com.evtevia.uap.service.validator.ServiceValidatorUtilTest$NoX")
        public String userDefined = "abc";
    }

    public static class Unknown {
        @UserDefine(className = "no.such.Validator")
        public String value = "abc";
    }

    /**
     * min is above max. The test expects a ValidationException caused by IllegalArgumentException
     * rather than a constraint message.
     */
    public static class BadBounds {
        @IntegerRange(min = "10", max = "1")
        public Integer value = 5;
    }

    /**
     * Omitted bounds mean no limit, so only text fails: "12" is checked as a number against max
     * 10, giving exactly one message.
     */
    public static class NoBounds {
        @ENStr
        public String en = "abc";
        @ZNStr
        public String zn = "中文";
        @Figure
        public Integer figure = 5;
        @IntegerRange
        public Integer integer = 5;
        @LongRange
        public Long longValue = 5L;
        @DateRange(min = "2020-01-01")
        public Date date = day("2020-06-01");
        @Figure(min = "1", max = "10")
        public String text = "12";
    }

    /**
     * SimpleDateFormat uses the default time zone, so these are local midnights. A parse failure
     * is rethrown unchecked.
     */
    private static Date day(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Calendar calendar(String text) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day(text));
        return calendar;
    }

    /**
     * Each field breaks one rule. For example, integer 0 is one below min 1, longValue 6 is one
     * above max 5, and the Calendar falls a year before the range.
     */
    private static Form broken() {
        Form form = new Form();
        form.en = "abc1";
        form.zn = "abc";
        form.date = day("2021-06-01");
        form.calendar = calendar("2019-06-01");
        form.figure = 11.0;
        form.integer = 0;
        form.longValue = 6L;
        form.postcode = "1234";
        form.userDefined = "xyz";
        return form;
    }

    private static final String[] MESSAGES = { "非英文或长度不在指定范围内", "非中文或长度不在指定范围内", "日期格式错误或不在指定范围内",
            "日期格式错误或不在指定范围内", "非数字或不在指定范围内", "非整数或不在指定范围内", "非长整数或不在指定范围内", "邮政编码格式错误", "x not allowed" };

    @Test
    public void beanReportsEachBrokenConstraint() {
        try {
            ServiceValidatorUtil.validatorJavaBean(broken());
            fail();
        } catch (ServiceValidatorBaseException e) {
            for (String message : MESSAGES) {
                assertTrue(message, e.getMessage().contains(message));
            }
            // Splitting on CRLF must give nine pieces for the nine messages, so no failure is
            // reported twice or run together.
            assertEquals(MESSAGES.length, e.getMessage().split("\r\n").length);
        }
        assertTrue(ServiceValidatorUtil.isUnsatisfyConstraint(broken()));
    }

    @Test
    public void propertyReportsOnlyItsOwnConstraint() {
        try {
            ServiceValidatorUtil.validatorBeanProperty(broken(), "postcode");
            fail();
        } catch (ServiceValidatorBaseException e) {
            // Only postcode is checked here, even though every field of broken() is invalid.
            assertEquals("邮政编码格式错误\r\n", e.getMessage());
        }
    }

    @Test
    public void jsonStringNamesEachBrokenField() {
        try {
            ServiceValidatorUtil.validatorJavaBeanWithJsonString(broken());
            fail();
        } catch (ServiceValidatorBaseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("[["));
            for (String field : new String[] { "en", "zn", "date", "calendar", "figure", "integer", "longValue", "postcode",
                    "userDefined" }) {
                assertTrue(field, e.getMessage().contains("\"fieldName\":\"" + field + "\""));
            }
            // In JSON each error keeps a trailing newline escape, unlike the CRLF lines of the
            // plain message.
            assertTrue(e.getMessage().contains("\"errors\":[\"x not allowed\\n\"]"));
        }
    }

    @Test
    public void boundsAreInclusiveExceptForDates() {
        // A bean without failures yields an empty string, not null, and the JSON variant returns
        // without throwing.
        assertEquals("", ServiceValidatorUtil.validatorJavaBean(new Form()));
        ServiceValidatorUtil.validatorJavaBeanWithJsonString(new Form());
        assertFalse(ServiceValidatorUtil.isUnsatisfyConstraint(new Form()));
        Form form = new Form();
        // A date on its lower bound fails while integer and long values on their bounds pass,
        // which shows date bounds are exclusive.
        form.date = day("2020-01-01");
        assertTrue(ServiceValidatorUtil.isUnsatisfyConstraint(form));
    }

    @Test
    public void emptyBoundsAreNoBoundsAndFigureTextIsRangeChecked() {
        try {
            ServiceValidatorUtil.validatorJavaBean(new NoBounds());
            fail();
        } catch (ServiceValidatorBaseException e) {
            assertEquals("非数字或不在指定范围内\r\n", e.getMessage());
        }
    }

    @Test
    public void unknownUserValidatorFailsAndBadBoundsAreRefused() {
        // An unloadable validator class counts as an unsatisfied constraint rather than an error.
        assertTrue(ServiceValidatorUtil.isUnsatisfyConstraint(new Unknown()));
        try {
            ServiceValidatorUtil.validatorJavaBean(new BadBounds());
            fail();
        } catch (ValidationException e) {
            assertTrue(e.getCause() instanceof IllegalArgumentException);
        }
    }
}
