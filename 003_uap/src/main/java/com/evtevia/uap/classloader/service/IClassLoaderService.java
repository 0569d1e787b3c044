/*
 * Contract for finding an object's bundle name and loading a class from a named module.
 */
package com.evtevia.uap.classloader.service;

public interface IClassLoaderService {
	
	public String getBundleName(Object object);
	public Class<?> loadClass(String moduleName, String className) throws ClassNotFoundException;

}
