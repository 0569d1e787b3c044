/*
 * Checks that CustomDeSerializer, registered for Date in a Jackson module, picks its pattern from
 * the text's shape: year-month, date, date with minutes, or date with seconds. Fields left out
 * default to the first of the month and midnight. Empty, year-only or malformed text gives null.
 */
package com.evtevia.uap.utils.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class CustomDeSerializerTest {

	private static Date read(String text) throws Exception {
		SimpleModule module = new SimpleModule();
		module.addDeserializer(Date.class, new CustomDeSerializer(Date.class));
		return new ObjectMapper().registerModule(module).readValue("\"" + text + "\"", Date.class);
	}

	private static String show(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	@Test
	public void patternFollowsTheShapeOfTheText() throws Exception {
		assertEquals("2020-03-01 00:00:00", show(read("2020-03")));
		assertEquals("2020-03-04 00:00:00", show(read("2020-03-04")));
		assertEquals("2020-03-04 05:06:00", show(read("2020-03-04 05:06")));
		assertEquals("2020-03-04 05:06:07", show(read("2020-03-04 05:06:07")));
		assertNull(read(""));
		assertNull(read("2020"));
		assertNull(read("20x0-03-04"));
	}
}
