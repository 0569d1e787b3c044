/*
 * Holds one shared IClassLoaderService behind a lazily created singleton; getClassLoaderService
 * returns null until some caller has passed a service to setClassLoaderService.
 */
package com.evtevia.uap.classloader.manager;

import com.evtevia.uap.classloader.service.IClassLoaderService;

public class ClassLoaderManager {
	private static ClassLoaderManager instance;
	private IClassLoaderService clService;
	
	private ClassLoaderManager(){}
	
	public static ClassLoaderManager getInstance() {
		if (instance == null) {
			instance = new ClassLoaderManager();
		}
		return instance;
	}
	
	public void setClassLoaderService(IClassLoaderService clService) {
		this.clService = clService;
	}
	
	public IClassLoaderService getClassLoaderService(){
		return this.clService;
	}

}
