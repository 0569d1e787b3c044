/*
 * Looks up a class-path resource through up to two class loaders and returns the first stream
 * found.
 */
package com.evtevia.uap.mxframework.taglib.utils.configs;

import java.io.InputStream;

/**
 * 从类路径读取资源：先用线程上下文类加载器，再用本类的类加载器
 */
public class ClassLoaderUtils {

	/**
	 * @param resource 类路径下的资源名，如 "global.properties"
	 * @return 资源的输入流，找不到时为null
	 */
	public static InputStream getResourceAsStream(String resource) {
		InputStream in = null;
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		// The context loader may be unset; if it misses the resource, the class's own loader is
		// tried.
		if (loader != null) {
			in = loader.getResourceAsStream(resource);
		}
		if (in == null) {
			in = ClassLoaderUtils.class.getClassLoader().getResourceAsStream(resource);
		}
		return in;
	}
}
