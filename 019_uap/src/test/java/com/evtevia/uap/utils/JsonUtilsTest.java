/*
 * Exercises JsonUtils both ways: writing a list of maps, a bean property and null, and reading
 * text into a map, a list or a typed array, with the failure result of each reader.
 */
package com.evtevia.uap.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.evtevia.uap.utils.exception.UtilsRuntimeException;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonUtilsTest {

	public static class Result {
		/**
		 * property2Json(result, "fieldName") is expected to give this getter's value as quoted
		 * JSON text.
		 */
		public String getFieldName() { return "age"; }
	}

	@Test
	public void writesNullValuesAsEmptyStrings() {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("error", "may not be null");
		result.put("hint", null);
		assertEquals("[{\"error\":\"may not be null\",\"hint\":\"\"}]", JsonUtils.getJson(Arrays.asList(result)));
		assertEquals("\"age\"", JsonUtils.property2Json(new Result(), "fieldName"));
		// Null input gives null back, not the text "null".
		assertNull(JsonUtils.getJson(null));
	}

	@Test
	public void readsMapListAndArray() {
		Map map = JsonUtils.getMap("{\"a\":1,\"b\":{\"c\":\"d\"}}");
		assertEquals(1, map.get("a"));
		assertEquals("d", ((Map) map.get("b")).get("c"));
		// Malformed text makes getMap return null, whereas readJson2List given an object instead
		// of an array throws UtilsRuntimeException.
		assertNull(JsonUtils.getMap("{not json"));
		assertEquals(Arrays.asList((Object) "x", 2), JsonUtils.readJson2List("[\"x\",2]"));
		assertArrayEquals(new String[] { "a", "b" }, JsonUtils.readJson2Array("[\"a\",\"b\"]", String[].class));
		try {
			JsonUtils.readJson2List("{}");
			fail();
		} catch (UtilsRuntimeException e) {
			// expected
		}
	}
}
