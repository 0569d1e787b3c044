/*
 * Keeps this Properties table's keys in first-insertion order alongside the comment lines read by
 * load, both in one list held by PropertiesContext. load sends comment lines to that list and
 * passes every other logical line to Properties.load. Properties.load stores each pair through the
 * overridden put, so new keys join the list in file order. entrySet and keys rebuild their results
 * from the list, and remove drops a key from both the map and the list.
 */
package com.evtevia.uap.kernel.web.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 保持条目顺序与注释的Properties：load按文件顺序记下注释和条目，store按此顺序写出
 */
public class OrderedProperties extends java.util.Properties {

	private static final long serialVersionUID = 1L;

	/**
	 * Made with this object so the list's iterator can reach back into the map; the list mixes
	 * comment Strings and PropertyEntry markers.
	 */
	private final PropertiesContext context = new PropertiesContext(this);

	public PropertiesContext getContext() {
		return context;
	}

	/**
	 * A key is appended only when it is new, so replacing a value keeps its position; the key is
	 * cast to String when recorded.
	 */
	public synchronized Object put(Object key, Object value) {
		Object old = super.put(key, value);
		if (old == null) {
			context.commentOrEntrys.add(new PropertiesContext.PropertyEntry((String) key));
		}
		return old;
	}

	/**
	 * Routes each pair through put so new keys are appended, in the argument's iteration order.
	 */
	public synchronized void putAll(Map<?, ?> t) {
		for (Map.Entry<?, ?> entry : t.entrySet()) {
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * The list's iterator also clears the key from the map, which here finds it already gone.
	 * Matching uses the stored key's equals, so a non-String key matches no marker.
	 */
	public synchronized Object remove(Object key) {
		Object old = super.remove(key);
		for (Iterator<Object> it = context.commentOrEntrys.iterator(); it.hasNext();) {
			Object obj = it.next();
			if (obj instanceof PropertiesContext.PropertyEntry && ((PropertiesContext.PropertyEntry) obj).getKey().equals(key)) {
				it.remove();
			}
		}
		return old;
	}

	/**
	 * Changes only the map, so the list's iterator can use it without walking the list again.
	 */
	private synchronized void removeKey(Object key) {
		super.remove(key);
	}

	/**
	 * 逐行读取：注释行记入上下文，条目行交给Properties解析（行尾反斜杠续行）
	 */
	public synchronized void load(InputStream inStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "ISO-8859-1"));
		StringBuilder logical = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			String trimmed = line.trim();
			// A # or ! line is a comment only when no continuation is pending; inside a continued
			// value it is part of that value.
			if (logical.length() == 0 && (trimmed.startsWith("#") || trimmed.startsWith("!"))) {
				context.commentOrEntrys.add(line);
				continue;
			}
			logical.append(line).append('\n');
			// An odd count of trailing backslashes means the last one escapes the line break: a=b\
			// continues onto the next line, while a=b\\ is complete and its value ends in one
			// backslash.
			int slashes = 0;
			for (int i = line.length() - 1; i >= 0 && line.charAt(i) == '\\'; i--) {
				slashes++;
			}
			if (slashes % 2 == 0) {
				super.load(new StringReader(logical.toString()));
				logical.setLength(0);
			}
		}
		// A file that ends mid-continuation still has that entry parsed.
		if (logical.length() > 0) {
			super.load(new StringReader(logical.toString()));
		}
	}

	/**
	 * 按上下文中的顺序返回条目，store与遍历因此保持顺序
	 */
	public Set<Map.Entry<Object, Object>> entrySet() {
		// A fresh set of immutable entries in list order; changing it leaves this table untouched.
		Set<Map.Entry<Object, Object>> entries = new LinkedHashSet<Map.Entry<Object, Object>>();
		synchronized (this) {
			for (Object obj : context.commentOrEntrys) {
				if (obj instanceof PropertiesContext.PropertyEntry) {
					String key = ((PropertiesContext.PropertyEntry) obj).getKey();
					entries.add(new AbstractMap.SimpleImmutableEntry<Object, Object>(key, super.get(key)));
				}
			}
		}
		return entries;
	}

	public synchronized Enumeration<Object> keys() {
		List<Object> keys = new ArrayList<Object>();
		for (Map.Entry<Object, Object> entry : entrySet()) {
			keys.add(entry.getKey());
		}
		return Collections.enumeration(keys);
	}

	/**
	 * 注释（String）与条目（PropertyEntry）的有序列表；经其迭代器remove的条目也从Properties中移除
	 */
	public static class PropertiesContext {

		private final OrderedProperties properties;

		private final List<Object> commentOrEntrys = new ArrayList<Object>() {
			private static final long serialVersionUID = 1L;

			public Iterator<Object> iterator() {
				final Iterator<Object> it = super.iterator();
				return new Iterator<Object>() {
					private Object last;

					public boolean hasNext() {
						return it.hasNext();
					}

					public Object next() {
						last = it.next();
						return last;
					}

					public void remove() {
						it.remove();
						if (last instanceof PropertyEntry) {
							properties.removeKey(((PropertyEntry) last).getKey());
						}
					}
				};
			}
		};

		PropertiesContext(OrderedProperties properties) {
			this.properties = properties;
		}

		public List<Object> getCommentOrEntrys() {
			return commentOrEntrys;
		}

		public static class PropertyEntry {
			private final String key;

			public PropertyEntry(String key) {
				this.key = key;
			}

			public String getKey() {
				return key;
			}
		}
	}
}
