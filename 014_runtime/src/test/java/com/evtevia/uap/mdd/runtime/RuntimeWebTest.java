/*
 * Runs a request end to end in a mock Spring MVC context. A JSON body posted to /emp is read into
 * item maps, and ValidateService checks the first item. On success, flatHandle and
 * BeanUtils.populate build the Emp that is written back as JSON. The shared MockMvc is built once
 * in startApplication, so every test depends on that method having run.
 */
package com.evtevia.uap.mdd.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.evtevia.uap.mdd.runtime.utils.BeanUtils;
import com.evtevia.uap.mdd.runtime.utils.BeanUtilsConfig;
import com.evtevia.uap.mdd.runtime.utils.HttpMessageConverter;
import com.evtevia.uap.mdd.runtime.validate.IValidateService;
import com.evtevia.uap.mdd.runtime.validate.ValidateService;
import com.evtevia.uap.rest.annotation.config.WebConfig;
import com.evtevia.uap.rest.utils.JsonUtils;
import com.evtevia.uap.rest.utils.RestUtils;
import com.evtevia.uap.service.validator.constraints.DateRange;
import com.evtevia.uap.service.validator.constraints.IntegerRange;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.codehaus.jackson.JsonNode;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.server.ServletServerHttpRequest;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;

/**
 * 014 in a Spring MVC application that imports WebConfig: a form is read, validated and
 * populated into a bean.
 */
public class RuntimeWebTest {

	public static class Dept {
		private Integer id;
		@Length(max = 5, message = "dept name too long")
		private String name;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	/**
	 * Typed fields (Integer, Date, BigDecimal) put the range and date rules and the converters to
	 * work on non-string targets.
	 */
	public static class Emp {
		@NotBlank(message = "name required")
		private String name;
		@IntegerRange(min = "18", max = "60", message = "age out of range")
		private Integer age;
		@Email(message = "bad email")
		private String email;
		@DateRange(min = "2000-01-01", max = "2030-12-31", message = "hired out of range")
		private Date hired;
		private BigDecimal salary;
		private Dept dept;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public String getEmail() { return email; }
		public void setEmail(String email) { this.email = email; }
		public Date getHired() { return hired; }
		public void setHired(Date hired) { this.hired = hired; }
		public BigDecimal getSalary() { return salary; }
		public void setSalary(BigDecimal salary) { this.salary = salary; }
		public Dept getDept() { return dept; }
		public void setDept(Dept dept) { this.dept = dept; }
	}

	@Controller
	public static class EmpController {
		@Autowired
		private IValidateService validateService;

		@SuppressWarnings("unchecked")
		@RequestMapping("/emp")
		@ResponseBody
		public Emp save(HttpServletRequest request) throws Exception {
			HttpMessageConverter converter = new HttpMessageConverter();
			// The empty array only names the target type; the result holds one map per element of
			// the body's items array.
			Map<String, Object>[] items = converter.converter(new Map[0], new ServletServerHttpRequest(request));
			// Validation runs on the raw map, so a failure throws before any Emp is built.
			validateService.validateWithException(Emp.class, items[0]);
			Emp emp = new Emp();
			// flatHandle turns the nested dept map into dotted keys that populate can follow.
			BeanUtils.populate(emp, converter.flatHandle(Emp.class, items[0]));
			return emp;
		}
	}

	private static MockMvc mvc;

	@BeforeClass
	public static void startApplication() {
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.setServletContext(new MockServletContext());
		// BeanUtilsConfig is registered here so that its conversions are in place for every test,
		// including the one that calls RestUtils directly.
		context.register(WebConfig.class, EmpController.class, ValidateService.class, BeanUtilsConfig.class);
		context.refresh();
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private static JsonNode save(String item) throws Exception {
		// Wraps the single item in an items array, the shape the controller's converter reads.
		String body = mvc.perform(post("/emp").contentType(MediaType.APPLICATION_JSON).content("{\"items\":[" + item + "]}"))
				.andReturn().getResponse().getContentAsString();
		return JsonUtils.getObjectMapper().readTree(body);
	}

	@Test
	public void validFormIsPopulatedIntoBean() throws Exception {
		// ts is not an Emp property and is ignored; dept arrives as a nested object.
		JsonNode emp = save("{\"name\":\"Li\",\"age\":\"30\",\"email\":\"li@a.cn\",\"hired\":\"2020-05-06\","
				+ "\"salary\":\"12.5\",\"ts\":1,\"dept\":{\"id\":\"5\",\"name\":\"IT\"}}");
		assertEquals("Li", emp.get("name").getTextValue());
		assertEquals(30, emp.get("age").getIntValue());
		assertEquals("12.5", emp.get("salary").asText());
		// hired comes back as epoch milliseconds of local midnight, so the expected value is
		// parsed in the default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-05-06").getTime(), emp.get("hired").getLongValue());
		assertEquals(5, emp.get("dept").get("id").getIntValue());
		assertEquals("IT", emp.get("dept").get("name").getTextValue());
	}

	@Test
	public void invalidFormIsAnsweredWithValidationResults() throws Exception {
		// Five fields break their rules: a blank name, age 70 above 60, an address with no domain,
		// a 1999 hire date and an eight-letter department name over the limit of five.
		JsonNode failed = save("{\"name\":\"\",\"age\":\"70\",\"email\":\"x@\",\"hired\":\"1999-01-01\","
				+ "\"dept\":{\"name\":\"Research\"}}");
		assertEquals(false, failed.get("successful").getBooleanValue());
		// resultHint is a JSON string holding one result list per item; get(0) takes the only
		// item's list.
		JsonNode results = JsonUtils.getObjectMapper().readTree(failed.get("resultHint").getTextValue()).get(0);
		Map<String, String> errors = new HashMap<String, String>();
		for (JsonNode result : results) {
			errors.put(result.get("fieldName").getTextValue(), result.get("errors").get(0).getTextValue());
		}
		assertEquals("name required", errors.get("name"));
		assertEquals("age out of range", errors.get("age"));
		assertEquals("bad email", errors.get("email"));
		assertEquals("hired out of range", errors.get("hired"));
		assertEquals("dept name too long", errors.get("dept.name"));
		// Salary and id were not sent and carry no rules, so exactly the five broken fields
		// appear.
		assertEquals(5, errors.size());
	}

	@Test
	public void beanUtilsConfigConvertsBlankNumbersToNullAndReadsDates() throws Exception {
		Emp emp = new Emp();
		emp.setAge(3);
		Map<String, Object> values = new HashMap<String, Object>();
		// The earlier age of 3 must be replaced by null when the input is blank.
		values.put("age", "");
		// An unparsable number also becomes null instead of failing.
		values.put("salary", "x");
		values.put("hired", "2020-05-06 07:08");
		RestUtils.populateBean(emp, values);
		assertNull(emp.getAge());
		assertNull(emp.getSalary());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-05-06 07:08"), emp.getHired());
	}
}
