/*
 * Adds a jar to the current thread's context class loader by invoking that loader's addURL(URL)
 * through reflection.
 */
package com.evtevia.uap.kernel.web.broker;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * 把jar包加入web应用的类加载器（当前线程的上下文类加载器）
 */
public class DynaClassLoader {

	/**
	 * 调用类加载器的addURL(URL)：容器自己公开的（如Tomcat），否则URLClassLoader的
	 * （JDK 9及以上需 --add-opens java.base/java.net=ALL-UNNAMED）
	 */
	public static void loadJar(String path) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Method addURL = null;
		// getDeclaredMethod sees only the class itself, non-public methods included, so the search
		// climbs the superclasses and stops at the first addURL it finds.
		for (Class<?> clazz = loader.getClass(); addURL == null && clazz != null; clazz = clazz.getSuperclass()) {
			try {
				addURL = clazz.getDeclaredMethod("addURL", URL.class);
			} catch (NoSuchMethodException e) {
				// 在父类中继续查找
			}
		}
		if (addURL == null) {
			throw new NoSuchMethodException(loader.getClass().getName() + ".addURL(URL)");
		}
		addURL.setAccessible(true);
		addURL.invoke(loader, new File(path).toURI().toURL());
	}
}
