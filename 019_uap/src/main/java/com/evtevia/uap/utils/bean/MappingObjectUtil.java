/*
 * Copies values between maps and beans by reflection, matching map keys or getter names against
 * public setter names. The instance methods use obj only as a template: each conversion builds a
 * new instance of obj's runtime class and fills it from one map, and the list methods repeat that
 * per element. The static methods work on the objects they are given: mappingObject copies getter
 * results into same-named setters, and getAttributeMap collects non-empty getter values per
 * declared field up the superclass chain.
 */
package com.evtevia.uap.utils.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONNull;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MappingObjectUtil<T> {

	/**
	 * Template whose runtime class is instantiated for each converted map; its own values are
	 * never read or changed.
	 */
	protected T obj;
	
	private static final Log log = LogFactory.getLog(MappingObjectUtil.class);
	
	public MappingObjectUtil(T obj) {
		this.obj = obj;
	}
	
	/**
	 * @desc 将Map列表中指定区间的元素转为对象列表
	 * @param source
	 * @param start
	 * @param count
	 * @return
	 */
	public List<T> convertListMapToListVO(List source, Integer start, Integer count) {
		List<T> list = new ArrayList<T>();
		// Covers start to start+count-1, clipped to the list end: with 10 elements, start 8 and
		// count 5 gives indices 8 and 9. Both bounds must be non-null and each element a Map.
		for(int i = start; i < Math.min(source.size(), (start + count)); i++) {
			list.add(convertMapToVO((Map)source.get(i)));
		}
		return list;
	}

	
	/***
	 * @desc 将Map列表转为对象列表
	 * @param source
	 * @return
	 */
	public List<T> convertListMapToListVO(List source) {
		List<T> list = new ArrayList<T>();
		for(int i = 0; i < source.size(); i++) {
			list.add(convertMapToVO((Map)source.get(i)));
		}
		return list;
	}
	
	/**
	 * @desc 将前台数据的JSON_map 转为 Object
	 * @param map
	 * @return
	 */
	public T convertFormMapToVO(Map map) {
		// Null values become empty strings first, so those keys reach String setters as "" and are
		// skipped by setters of other types.
		return convertMapToVO(filtAttr(map));
	}

	/**
	 * @desc 将JSONObject 转为 Object
	 * @param map
	 * @return
	 */
	public T convertMapToVO(Map map) {
		T vo = null;

		try {
			// Needs a public no-arg constructor; if creation fails the error is logged and null is
			// returned.
			vo = (T) obj.getClass().newInstance();
			for (Method m : vo.getClass().getMethods()) {
				String methodName = m.getName().toLowerCase();
				if (methodName.startsWith("set")) {
					methodName = methodName.substring(3);
					// A key matches when it equals the setter suffix ignoring case and
					// underscores, so user_name and UserName both feed setUserName. A value of the
					// setter's boxed type is passed as is; any other value goes in through
					// toString only when the setter takes String.
					for (Object key : map.keySet()) {
						// 当 set射入的KEY和 参数类型一致时
						if (methodName.equals(key.toString().toLowerCase()
								.replace("_", ""))
								&& map.get(key) != null
								&& MethodUtils.toNonPrimitiveClass(m.getParameterTypes()[0]).getName().equals(
										map.get(key).getClass().getName())) {
							try {
								m.invoke(vo, map.get(key));
								// Only exact-type matches are removed from the caller's map; the
								// break right after ends the key loop, so the changed key set is
								// not iterated further.
								map.remove(key);
								break;
							} catch (Exception e) {
								if (log.isInfoEnabled()) {
									log.info(e);
								}
							}
						}// 当 set射入的KEY和 参数类型 不同意时
						else if (methodName.equals(key.toString().toLowerCase()
								.replace("_", ""))
								&& map.get(key) != null
								&& !m.getParameterTypes()[0].getName().equals(
										map.get(key).getClass().getName())
								&& String.class.equals(m.getParameterTypes()[0])) {
							try {
								if(JSONNull.getInstance().equals(map.get(key))){
									m.invoke(vo, "");
									break;
								}
								m.invoke(vo, map.get(key).toString());
								break;
							} catch (Exception e) {
								log.warn(e);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error(e);
		}
		return vo;
	}

	public static <T1, T2> T2 mappingObject(T1 source, T2 target) {
		// A null source leaves target untouched.
		if (source != null) {
			autoBind(source, target);
		}
		return target;
	}

	private static <T1, T2> void autoBind(T1 source, T2 target) {
		Method pms[] = source.getClass().getMethods();
		for (Method vm : target.getClass().getMethods()) {
			String vmname = vm.getName();
			if (!vmname.startsWith("set"))
				continue;
			for (Method pm : pms) {
				String pmname = pm.getName();
				// Getter and setter must share the exact suffix and the exact type name, so an int
				// getter is not copied into an Integer setter; null results are skipped, leaving
				// the target's value.
				if (!pmname.startsWith("get")
						|| !pmname.substring(3).equals(vmname.substring(3)))
					continue;
				try {
					if (vm.getParameterTypes()[0].getName().equals(
							pm.getReturnType().getName())
							&& pm.invoke(source) != null) {
						vm.invoke(target, new Object[] { pm.invoke(source) });
					}
				} catch (Exception ex) {
					log.error(ex.getMessage(), ex);
				}
			}

		}
	}

	/**
	 * @desc 拿到相同名称的方法
	 * @param name
	 * @param o
	 * @return
	 */
	public static Method findMethod(String name, Object o) {
		for (Method m : o.getClass().getMethods()) {
			// Case-insensitive; with overloads the first one returned by getMethods wins, and Java
			// fixes no order for that array. Null if none matches.
			if (m.getName().toLowerCase().equals(name.toLowerCase())) {
				return m;
			}
		}
		return null;
	}

	/**
	 * @desc 过滤属性
	 * @param po
	 * @return
	 */
	public static Map filtAttr(Map po) {
			for (Iterator it = po.entrySet().iterator(); it.hasNext();) {
				Map.Entry attr = (Map.Entry) it.next();
				if (attr.getValue() == null) {
					attr.setValue("");
				}
			}
		return po;
	}

	/**
	 * @desc map对象 添加所有的key和value
	 * @param o
	 * @param clazz
	 * @return
	 */
	public static Map getAttributeMap(Object o, Class clazz) {
		Map map = new HashMap();
		for (Field f : clazz.getDeclaredFields()) {
			Method get = findMethod("get" + f.getName().toLowerCase(), o);
			if (get != null) {
				try {
					// Null and empty-string values are left out of the map.
					if (get.invoke(o) != null && !"".equals(get.invoke(o))) {
						map.put(f.getName(), get.invoke(o));
					}
				} catch (Exception e) {
					log.error(e);
				}
			}
		}
		// clazz must be a class other than Object. Superclass entries are added last, so they
		// replace same-named subclass entries.
		if (!clazz.getGenericSuperclass().equals(Object.class)) {
			map.putAll(getAttributeMap(o, clazz.getSuperclass()));
		}
		return map;
	}
}
