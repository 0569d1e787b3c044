/*
 * Tests MappingObjectUtil, which fills a bean from a map by setter name, copies one bean into
 * another and reads a bean's properties into a map. User inherits id from Base, so the tests show
 * that inherited setters are found. Counter has a primitive setter.
 */
package com.evtevia.uap.utils.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONNull;

import org.junit.Test;

public class MappingObjectUtilTest {

	public static class Base {
		private String id;
		public String getId() { return id; }
		public void setId(String id) { this.id = id; }
	}

	public static class User extends Base {
		private String userName;
		private Integer age;
		private String note;
		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	public static class Counter {
		public int count;
		public void setCount(int count) { this.count = count; }
	}

	/**
	 * Pairs alternating key and value arguments. An odd count throws
	 * ArrayIndexOutOfBoundsException at kv[i + 1], and a non-String key throws ClassCastException.
	 */
	private static Map<String, Object> row(Object... kv) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	@Test
	public void mapsToObjects() {
		MappingObjectUtil<User> util = new MappingObjectUtil<User>(new User());
		// keys match setters ignoring case and "_"; other values only fill String setters, as text
		User u = util.convertMapToVO(row("USER_NAME", "tom", "age", 7, "ID", 12L, "note", JSONNull.getInstance()));
		assertEquals("tom", u.getUserName());
		assertEquals(Integer.valueOf(7), u.getAge());
		// The Long 12 reaches the String id as "12", and the JSONNull for note becomes "".
		assertEquals("12", u.getId());
		assertEquals("", u.getNote());
		assertNull(util.convertMapToVO(row("age", "7")).getAge());
		// a primitive setter takes its boxed value
		assertEquals(7, new MappingObjectUtil<Counter>(new Counter()).convertMapToVO(row("count", 7)).count);

		// convertFormMapToVO turns a null value for a String setter into "".
		assertEquals("", util.convertFormMapToVO(row("note", null)).getNote());

		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 10; i++) {
			rows.add(row("id", "r" + i));
		}
		// From ten rows, the arguments 8 and 5 are expected to give only r8 and r9: two items,
		// stopping at the list's end.
		List<User> page = util.convertListMapToListVO(rows, 8, 5);
		assertEquals(2, page.size());
		assertEquals("r9", page.get(1).getId());
		assertEquals(10, util.convertListMapToListVO(rows).size());
	}

	@Test
	public void copiesBeansAndReadsAttributes() {
		User from = new User();
		from.setId("1");
		from.setUserName("tom");
		User to = new User();
		to.setNote("kept");
		// Only properties set in from are copied. note is null there, so "kept" in to is not
		// overwritten.
		MappingObjectUtil.mappingObject(from, to);
		assertEquals("1", to.getId());
		assertEquals("tom", to.getUserName());
		assertEquals("kept", to.getNote());

		Map attrs = MappingObjectUtil.getAttributeMap(from, User.class);
		// Only non-null properties appear: the inherited id and userName; age and note are null
		// and left out.
		assertEquals(row("id", "1", "userName", "tom"), attrs);
		assertFalse(attrs.containsKey("age"));
	}
}
