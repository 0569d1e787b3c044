/*
 * Shared names, property keys, path pieces and a buffer size for the broker's startup code; the
 * package-private fields are reachable only inside this package, while the public ones are open to
 * any class.
 */
package com.evtevia.uap.kernel.web.broker;

public class Constants {
	
	static final String CONFIGURATION_NAME = "configuration";
	static final String URL_SEPARATOR = "/";
	static final String FRAMEWORKPROPERTIES = "org.eclipse.osgi.framework.internal.core.FrameworkProperties";	
	static final String UAP_PRODUCT_NAME = ".uapproduct";
	static final String OSGI_BASE = "osgi";
	static final String UAP_WEB_TEMP = "kernel.web";
	/**
	 * Joined with CONFIGURATION_NAME, URL_SEPARATOR and CONFIG_INI to give the resource path
	 * /WEB-INF/configuration/config.ini.
	 */
	static final String RESOURCE_BASE = "/WEB-INF/";
	static final String JAR_PROFILE = ".jar";
	static final String CONFIG_INI = "config.ini";
	static final String SERVER_PATH = "dm.server.path";
	static final String OSGI_BUNDLES_DEFAULTSTARTLEVEL = "osgi.bundles.defaultStartLevel";
	static final String OSGI_STARTLEVEL = "osgi.startLevel";
	static final String OSGI_CLEAN = "osgi.clean";
	static final int BUFFER_SIZE = 1024;
	static final String FILE_SCHEME = "file:";
	static final String HTTP_SCHEME = "http:";
	
	public static final String SERVERSIDE_LIB_PATH = "sguap-server/WEB-INF/lib/";
	/**
	 * Name prefix used both to find and to delete kernel.web jar files.
	 */
	public static final String SERVERSIDE_KERNEL_WEB = "com.evtevia.uap.kernel.web";
	public static final String WINDOWS_SYSTEM_NAME = "WINDOWS";
	public static final String LINUX_SYSTEM_NAME = "LINUX";

	
}
