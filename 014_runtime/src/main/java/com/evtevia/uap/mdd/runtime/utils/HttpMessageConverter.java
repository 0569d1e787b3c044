/*
 * Reads request bodies into objects and flattens nested request maps into dotted OGNL paths. The
 * class-aware flatHandle flattens first, then processNavi rewrites any null value whose last path
 * step is the Hibernate identifier of the entity reached by the earlier steps, so
 * "department.id"=null becomes "department"=null. isPrimaryKey walks field types from the given
 * class and asks the injected SessionFactory for identifier metadata; with no SessionFactory
 * nothing is rewritten.
 */
package com.evtevia.uap.mdd.runtime.utils;

import com.evtevia.uap.rest.annotation.messageConverter.ItemHttpMessageConverter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import ognl.OgnlRuntime;

import org.hibernate.SessionFactory;
import org.hibernate.metadata.ClassMetadata;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * 请求数据转换器，若属性 为Map，则将map展平
 * 
 * 
 */
public class HttpMessageConverter extends ItemHttpMessageConverter {

	/**
	 * 与数据库的session对话，执行操作
	 */
	private SessionFactory sessionFactory;

	/**
	 * 读取请求数据，转换为与t同类型的对象
	 * 
	 * @param t
	 * @param htmi
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public <T> T converter(final T t, HttpInputMessage htmi)
			throws IOException, HttpMessageNotReadableException {
		// t must be non-null: its runtime class, not T, decides the type the superclass reads the
		// body into.
		Class<T> classzBean = (Class<T>) t.getClass();

		return (T) super.readInternal(classzBean, htmi);

	}

	/**
	 * 展平对象下所有的值

	 */
	public Map<String, Object> flatHandle(Map<String, Object> map) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Flattens only; keys are not rewritten, unlike the class-aware overload.
		flatHandle("", result, map);
		return result;
	}

	/**
	 * 展平对象下所有的值，如果属性对应的值是一个普通类型，那么这个属性是主键的话，那么将该对象
	 * 的这个值展平到上一层去，代表是主键的属性，这按OGNL对象导航的语法逻辑应该直接给出，
	 * 这个步骤在转移器做，是因为为了实现，如果属性是空值，且属性又是主键，将该空值
	 * 去掉的功能
	 * 
	 * @param classzBean
	 * @param map
	 * @return
	 */
	public Map<String, Object> flatHandle(Class<?> classzBean,
			Map<String, Object> map) {
		Map<String, Object> result = new HashMap<String, Object>();
		flatHandle("", result, map);
		processNavi(classzBean, result);
		return result;
	}

	/**
	 * 将树形结构的map展平，嵌套map的键以点号连接，集合类型的值忽略
	 * 
	 * @return
	 */
	private Map<String, Object> flatHandle(String preKey,
			Map<String, Object> flatMap, Map<String, Object> map) {
		if (flatMap == null) {
			flatMap = new HashMap<String, Object>();
		}
		// Every recursion level writes into the same flatMap. Example: {name:a,
		// department:{id:null}, items:[...]} gives {name:a, department.id:null}; the list is
		// dropped, and a nested map adds only its leaves, never an entry of its own.
		Set<String> keySet = map.keySet();
		Iterator<String> iter = keySet.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = map.get(key);
			if (value == null) {
				if (preKey != null && !preKey.equals("")) {
					key = preKey + "." + key;
				}
				flatMap.put(key, value);
			} else {
				if (value instanceof Map) {
					if (preKey == null || preKey.equals("")) {
						flatHandle(key, flatMap, (Map<String, Object>) value);
					} else {
						flatHandle(preKey + "." + key, flatMap,
								(Map<String, Object>) value);
					}

				} else if (value instanceof Collection) {
					// Collection values are skipped entirely, so they never reach the flat result.
					continue;
				} else {
					if (preKey != null && !preKey.equals("")) {
						key = preKey + "." + key;
					}
					flatMap.put(key, value);
				}
			}
		}
		return flatMap;
	}

	/**
	 * 对请求数据进行处理。 说明：普通类型，若是主键，则将其对象提取到上一层 例如：id对应的值为null ，那么
	 * department.id变为department，值保持为null
	 * 
	 * @param classzBean
	 *            实体对象
	 * @param changeProperties
	 *            待处理数据
	 */
	private void processNavi(Class<?> classzBean, Map<String, Object> changeProperties) {
		if (changeProperties != null) {
			Iterator it = changeProperties.keySet().iterator();
			// 遍历map,若有主键满足条件，要删除主键名称,加之主键前面的属性名称
			Map<String, Object> addProperties = new HashMap<String, Object>();
			while (it.hasNext()) {
				String key = (String) it.next();
				Object value = changeProperties.get(key);
				// 判断属性是否为主键
				if (key.contains(".")) {
					// Only null values on dotted keys are candidates; a non-null id keeps its full
					// path.
					if (value == null
							&& isPrimaryKey(classzBean, getPreKey(key),
									getPropertyName(key))) {
						it.remove();
						key = key.substring(0, key.lastIndexOf("."));
						// Replacements are collected in a side map because putting into
						// changeProperties while iterating its key set would make the HashMap
						// iterator fail; it.remove() is the one change allowed mid-iteration.
						addProperties.put(key, value);
					}

				}
			}
			// 添加
			Iterator itAdd = addProperties.keySet().iterator();
			// If the shortened key is already present, its value is replaced with null.
			while (itAdd.hasNext()) {
				String key = (String) itAdd.next();
				Object value = addProperties.get(key);
				changeProperties.put(key, value);
			}
		}
	}

	/**
	 * 获取前面 的属性名称，若为department.id 那么返回["department"]
	 * 
	 * @param fullName
	 * @return
	 */
	private String[] getPreKey(String fullName) {
		String[] naviNames = fullName.split("\\.");
		// Example: "a.b.id" gives ["a","b"]; callers pass only dotted keys, so the array has at
		// least one entry.
		String[] naviNamesResult = new String[naviNames.length - 1];
		for (int i = 0; i < naviNames.length - 1; i++) {
			naviNamesResult[i] = naviNames[i];
		}
		return naviNamesResult;
	}

	/**
	 * 获取主属性值，如果 department.id,那么返回id
	 * 
	 * @param fullName
	 * @return
	 */
	private String getPropertyName(String fullName) {
		String[] naviNames = fullName.split("\\.");
		return naviNames[naviNames.length - 1];

	}

	/**
	 * 判断一个属性是否为主键，如果key为department.id,那么department对象的id是否为主键
	 * department是否有id属性
	 * 
	 * @param propertyName
	 * @return
	 */
	private boolean isPrimaryKey(Class<?> classzBean, String[] naviBeans,
			String propertyName) {
		if (classzBean == null) {
			return false;
		}
		// Fields declared on each class or on a superclass of it are found; a path through a name
		// with no such field ends as not found and returns false.
		for (String navi : naviBeans) {
			if (classzBean == null) {
				return false;
			}
			try {
				// Example: for ["department"], the class becomes the declared type of the
				// department field, and the identifier check then runs on that type.
				Field field = OgnlRuntime.getField(classzBean, navi);
				if (field == null) {
					throw new NoSuchFieldException(navi);
				}
				classzBean = field.getType();
			} catch (SecurityException e) {
				classzBean = null;
				logger.error("", e);
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				classzBean = null;
				logger.error("找不到" + navi + "属性！", e);
				e.printStackTrace();
			}
		}
		if (classzBean != null) {
			if (sessionFactory == null) {
				return false;
			}
			ClassMetadata metaData = sessionFactory
					.getClassMetadata(classzBean);
			// 非实体类型没有元数据
			if (metaData == null) {
				return false;
			}
			// Returns true only when the mapped identifier name equals the last path step, such as
			// id.
			String idName = metaData.getIdentifierPropertyName(); // 主键名称
			if (idName != null && idName.equals(propertyName)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

}
