/*
 * Class loader that asks an OSGi bundle first and falls back to a parent loader. With no bundle,
 * the factory returns the parent itself.
 */
package com.evtevia.uap.kernel.classloader;

import java.net.URL;

import org.osgi.framework.Bundle;

/**
 * 先从模块（OSGi bundle）中加载类和资源，找不到时再交给后备类加载器
 */
public class ModuleDelegatingClassLoader extends ClassLoader {

	private final Bundle bundle;

	private ModuleDelegatingClassLoader(Bundle bundle, ClassLoader parent) {
		super(parent);
		this.bundle = bundle;
	}

	/**
	 * 获取模块的委派类加载器
	 * @param bundle 模块，为null时直接返回后备类加载器
	 * @param parent 后备类加载器
	 * @return ClassLoader
	 */
	public static ClassLoader getModuleDelegatingClassLoader(Bundle bundle, ClassLoader parent) {
		if (bundle == null) {
			return parent;
		}
		return new ModuleDelegatingClassLoader(bundle, parent);
	}

	/**
	 * Only a ClassNotFoundException from the bundle triggers the fallback, which then follows the
	 * usual parent-first delegation.
	 */
	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		try {
			return bundle.loadClass(name);
		} catch (ClassNotFoundException e) {
			return super.loadClass(name, resolve);
		}
	}

	@Override
	public URL getResource(String name) {
		URL url = bundle.getResource(name);
		// A resource missing from the bundle is looked up through the parent.
		return url != null ? url : super.getResource(name);
	}
}
