/*
 * Unit tests, without a web context, for filter parsing against a bean class, bean and map
 * population, date conversion and JSON date handling. All bean checks run on the nested Job class.
 */
package com.evtevia.uap.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtevia.uap.rest.annotation.TreeViewType;
import com.evtevia.uap.rest.exception.RestInvalidQueryFilterPatternException;
import com.evtevia.uap.rest.support.QueryFilter;
import com.evtevia.uap.rest.utils.DateTimeConverter;
import com.evtevia.uap.rest.utils.JsonUtils;
import com.evtevia.uap.rest.utils.RestUtils;
import com.evtevia.uap.rest.utils.ViewAttributeUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConversionException;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class RestUtilsTest {

	/**
	 * Job carries a class-level item type and a method-level one. group has no getter or setter,
	 * yet the dotted-path test expects transferFilter to resolve "group.name" through it.
	 */
	@TreeViewType(itemType = "job")
	public static class Job {
		private String name;
		private int level;
		private Job group;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public int getLevel() { return level; }
		public void setLevel(int level) { this.level = level; }
		@TreeViewType(itemType = "jobTree")
		public List<Job> tree() { return null; }
	}

	@Test
	public void transferFilterSetsDataTypesAlongDottedPaths() {
		// The test expects names and values trimmed: "group.name " gives "group.name", and "
		// level=3" gives field "level", value "3" and data type "int".
		List<QueryFilter> filters = RestUtils.transferFilter("group.name = x& level=3", "=", Job.class);
		assertEquals("java.lang.String", filters.get(0).getDataType());
		assertEquals("group.name", filters.get(0).getFieldName());
		assertEquals("int", filters.get(1).getDataType());
		assertEquals("3", filters.get(1).getValue());
		// When any part lacks the given operator, here "level<3" against "=", the whole result is
		// null rather than an exception.
		assertNull(RestUtils.transferFilter("level=3&level<3", "=", Job.class));
		try {
			// An unknown field, by contrast, throws an exception whose message names the field.
			RestUtils.transferFilter("nothing=1", "=", Job.class);
			throw new AssertionError("unknown field accepted");
		} catch (RestInvalidQueryFilterPatternException e) {
			assertTrue(e.getMessage().contains("nothing"));
		}
	}

	@Test
	public void populateBeanSkipsNullsAndPopulateMapDropsClass() throws Exception {
		Job job = new Job();
		job.setName("keep");
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("name", null);
		values.put("level", "7");
		// The null for name is skipped, so "keep" survives. The string "7" is converted to the int
		// level.
		RestUtils.populateBean(job, values);
		assertEquals("keep", job.getName());
		assertEquals(7, job.getLevel());
		Map map = RestUtils.populateMap(job);
		// The TreeMap sorts the keys, so the check does not depend on HashMap order. "class" is
		// dropped, and group, having no getter, never appears.
		assertEquals("{level=7, name=keep}", new java.util.TreeMap(map).toString());
		assertEquals("job", ViewAttributeUtils.getTreeNodeItemType(Job.class));
		// a handler method may declare its tree's item type too
		assertEquals("jobTree", Job.class.getMethod("tree").getAnnotation(TreeViewType.class).itemType());
	}

	@Test
	public void dateTimeConverterBuildsPatternFromInput() throws Exception {
		// The pattern follows the input's shape: "12-3-4 5:06" is read as yy-M-d H:mm. A Timestamp
		// target yields a Timestamp instance.
		Object time = new DateTimeConverter().convert(Timestamp.class, "12-3-4 5:06");
		assertEquals(Timestamp.class, time.getClass());
		assertEquals(new SimpleDateFormat("yy-M-d H:mm").parse("12-3-4 5:06").getTime(), ((Date) time).getTime());
		assertEquals(new SimpleDateFormat("yyyyMMdd").parse("20120304"), DateTimeConverter.toDate(Date.class, "20120304"));
		// Empty text gives null. Unparseable text such as "x" throws ConversionException.
		assertNull(DateTimeConverter.toDate(Date.class, ""));
		try {
			DateTimeConverter.toDate(Date.class, "x");
			throw new AssertionError("bad date accepted");
		} catch (ConversionException e) {
			// expected
		}
	}

	@Test
	public void jsonUtilsReadsAndWritesDates() throws Exception {
		Map<String, Date> map = JsonUtils.json2GenericObject("{\"d\":\"2020-01-02\"}",
				new TypeReference<Map<String, Date>>() {});
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2020-01-02"), map.get("d"));
		// A date read as a plain day is written back with its time part, as "2020-01-02 00:00:00".
		assertTrue(JsonUtils.toJson(map).contains("\"2020-01-02 00:00:00\""));
		// Empty JSON gives null through both the generic reader and the class-based reader.
		assertNull(JsonUtils.json2GenericObject("", new TypeReference<Map<String, Date>>() {}));
		assertNull((Map) JsonUtils.json2Object("", Map.class));
	}
}
