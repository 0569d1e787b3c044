/*
 * Tests the runtime's form handling without a web container: ValidateService runs against
 * annotated classes, HttpMessageConverter flattens nested maps into dotted keys, and
 * BeanUtils.populate fills beans from dotted keys. An in-memory H2 SessionFactory covers the
 * entity case. Test maps are built with form, and each result list is compared through errors as a
 * sorted fieldName=firstError string.
 */
package com.evtevia.uap.mdd.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtevia.uap.mdd.runtime.exception.ValidateException;
import com.evtevia.uap.mdd.runtime.utils.BeanUtils;
import com.evtevia.uap.mdd.runtime.utils.HttpMessageConverter;
import com.evtevia.uap.mdd.runtime.validate.ValidateService;
import com.evtevia.uap.service.validator.ValidateResult;
import com.evtevia.uap.service.validator.base.validator.IValidator;
import com.evtevia.uap.service.validator.constraints.DateRange;
import com.evtevia.uap.service.validator.constraints.Figure;
import com.evtevia.uap.service.validator.constraints.IntegerRange;
import com.evtevia.uap.service.validator.constraints.UserDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.validation.constraints.Pattern;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotBlank;
import org.junit.Test;

public class RulesTest {

	/**
	 * parseInt would throw on an empty string, so the passing call with even="" shows that blank
	 * values never reach this validator.
	 */
	public static class Even implements IValidator {
		@Override
		public ValidateResult validate(String dataStr) {
			ValidateResult result = new ValidateResult();
			if (Integer.parseInt(dataStr) % 2 != 0) {
				result.addError("odd");
			}
			return result;
		}
	}

	@Entity
	public static class Dept {
		@Id
		private Integer id;
		private String name;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * Each annotated string field is only a validation rule; dept alone has accessors for populate
	 * to use.
	 */
	public static class Form {
		@UserDefine(className = "com.evtevia.uap.mdd.runtime.RulesTest$Even")
		private String even;
		@Pattern(regexp = "^[A-Z]+$", message = "upper")
		private String code;
		@Figure(min = "1", max = "9.5", message = "figure")
		private String figure;
		@DateRange(min = "1900-01-01 08:00:00", max = "1900-01-01 17:30:00", message = "office hours")
		private String time;
		private Dept dept;

		public Dept getDept() { return dept; }
		public void setDept(Dept dept) { this.dept = dept; }
	}

	public enum Level { LOW, HIGH }

	/**
	 * Adds a primitive int, a primitive boolean and an enum, and inherits Form's rules and its
	 * dept path.
	 */
	public static class Staff extends Form {
		private int age = 3;
		private boolean active;
		private Level level;

		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
		public boolean isActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
		public Level getLevel() { return level; }
		public void setLevel(Level level) { this.level = level; }
	}

	public static class Named {
		@NotBlank(message = "name required")
		private String name;
	}

	public static class Order extends Named {
		@Figure(min = "0", max = "9", message = "figure")
		private String amount;
		@IntegerRange(min = "1", max = "10", message = "count")
		private String count;
		@Pattern(regexp = "\\d{3}", message = "digits")
		private String digits;
		@Email(message = "email")
		private String email;
		@UserDefine(className = "com.evtevia.uap.mdd.runtime.RulesTest$Even")
		private String even;
	}

	/**
	 * Builds a map from alternating key and value arguments, e.g. form("a", "1", "b", null) maps a
	 * to "1" and b to null.
	 */
	private static Map<String, Object> form(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	/**
	 * Keeps the first error of each field and sorts by field name, so expected strings do not
	 * depend on result order; each result is expected to hold at least one error.
	 */
	private static String errors(List<ValidateResult> results) {
		Map<String, String> errors = new TreeMap<String, String>();
		for (ValidateResult result : results) {
			errors.put(result.getFieldName(), result.getErrors().iterator().next());
		}
		return errors.toString();
	}

	@Test
	public void validateAppliesEachConstraint() throws Exception {
		ValidateService service = new ValidateService();
		// Every field breaks its rule: 3 is odd, ab is not upper case, 012 is rejected by Figure,
		// and 18:00 is after 17:30.
		assertEquals("{code=upper, even=odd, figure=figure, time=office hours}", errors(service.validate(Form.class,
				java.util.Collections.singletonList(form("even", "3", "code", "ab", "figure", "012", "time", "1900-01-01 18:00:00"))).get(0)));
		// Only 9.6 exceeds the 9.5 maximum; 17:29:59 is inside the time range.
		assertEquals("{figure=figure}", errors(service.validate(Form.class,
				java.util.Collections.singletonList(form("even", "4", "code", "AB", "figure", "9.6", "time", "1900-01-01 17:29:59"))).get(0)));
		assertNull(service.validate(Form.class, null));
		// A valid single map returns an empty string: the blank even value is skipped, and figure
		// 1 sits on the inclusive minimum.
		assertEquals("", service.validateWithException(Form.class, form("even", "", "figure", "1")));
		try {
			service.validateWithException(Form.class, form("even", "5"));
			throw new AssertionError("no exception");
		} catch (ValidateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("odd"));
		}
	}

	@Test
	public void validateChecksWholeValuesOmittedFieldsAndEveryItem() throws Exception {
		ValidateService service = new ValidateService();
		// The validator registered under the class name replaces a new Even, since 4 is even yet
		// reports registered.
		service.addValidator(Even.class.getName(), new IValidator() {
			@Override
			public ValidateResult validate(String dataStr) {
				ValidateResult result = new ValidateResult();
				result.addError("registered");
				return result;
			}
		});
		// Values must match as a whole: 1a5 is not a number, 99999999999 exceeds the range and
		// int, and a123b only contains three digits. The omitted name still fails @NotBlank.
		assertEquals("{amount=figure, count=count, digits=digits, even=registered, name=name required}", errors(service.validate(Order.class,
				java.util.Collections.singletonList(form("amount", "1a5", "count", "99999999999", "digits", "a123b", "email", "li.ming@a.cn", "even", "4"))).get(0)));
		// With even omitted, the always-failing registered validator is not run.
		assertEquals("{}", errors(service.validate(Order.class,
				java.util.Collections.singletonList(form("name", "x", "amount", "0.5", "count", "5", "digits", "123", "email", "li.ming@a.cn"))).get(0)));
		try {
			// Only the second item has a blank name, yet the whole list is rejected.
			service.validateWithException(Order.class, java.util.Arrays.asList(form("name", "x"), form("name", "")));
			throw new AssertionError("no exception");
		} catch (ValidateException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("name required"));
		}
	}

	@Test
	public void flatHandleTurnsNullIdentifierIntoNullReference() {
		Map<String, Object> dept = form("id", null, "name", "x");
		Map<String, Object> map = form("dept", dept, "list", java.util.Arrays.asList(1), "code", null);
		HttpMessageConverter converter = new HttpMessageConverter();
		// Without a SessionFactory, null values are kept and the list entry is dropped.
		assertEquals("{code=null, dept.id=null, dept.name=x}", new TreeMap<String, Object>(converter.flatHandle(map)).toString());

		SessionFactory sessionFactory = new Configuration().addAnnotatedClass(Dept.class)
				.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect")
				.setProperty("hibernate.connection.driver_class", "org.h2.Driver")
				.setProperty("hibernate.connection.url", "jdbc:h2:mem:rules").buildSessionFactory();
		try {
			converter.setSessionFactory(sessionFactory);
			// With entity metadata, a null dept.id becomes dept=null while dept.name stays. Staff
			// reaches the same result through its inherited field.
			assertEquals("{code=null, dept=null, dept.name=x}",
					new TreeMap<String, Object>(converter.flatHandle(Form.class, map)).toString());
			assertEquals("{code=null, dept=null, dept.name=x}",
					new TreeMap<String, Object>(converter.flatHandle(Staff.class, map)).toString());
		} finally {
			sessionFactory.close();
		}
	}

	@Test
	public void populateCreatesNullPathsAndDropsOtherKeys() {
		Form form = new Form();
		// dept starts as null, so dept.id makes populate create a Dept; the key with an empty
		// segment is ignored rather than failing.
		BeanUtils.populate(form, form("dept.id", "7", "dept..name", "x", "dept.name", "IT"));
		assertEquals(Integer.valueOf(7), form.getDept().getId());
		assertEquals("IT", form.getDept().getName());
	}

	@Test
	public void populateConvertsPrimitivesEnumsAndInheritedPaths() {
		Staff staff = new Staff();
		BeanUtils.populate(staff, form("age", "30", "active", "true", "level", "HIGH", "dept.id", "7"));
		assertEquals(30, staff.getAge());
		assertTrue(staff.isActive());
		assertEquals(Level.HIGH, staff.getLevel());
		assertEquals(Integer.valueOf(7), staff.getDept().getId());
		// Blank strings set the primitives to 0 and false, overwriting 30 and true.
		BeanUtils.populate(staff, form("age", " ", "active", ""));
		assertEquals(0, staff.getAge());
		assertEquals(false, staff.isActive());
	}
}
