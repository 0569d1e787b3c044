/*
 * Loads a .properties file through a module's class loader and reads values from it, caching one
 * loaded file in static fields that all callers share. getString and getList reload only when
 * nothing is loaded yet or when a different location is asked for, so alternating between two
 * locations reloads the file on every call. Values are re-decoded from ISO-8859-1 bytes as UTF-8,
 * so UTF-8 text written directly in the file reads back correctly.
 */
package com.evtevia.uap.utils;

import com.evtevia.uap.kernel.classloader.ModuleDelegatingClassLoader;
import com.evtevia.uap.kernel.util.ModuleUtils;
import com.evtevia.uap.utils.exception.UtilsRuntimeException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 属性文件工具类
 *
 */
public class PropertiesUtil {

	/**
	 * 已加载的属性
	 */
	private static Properties properties;
	/**
	 * 是否已加载
	 */
	private static boolean hasLoad = false;
	/**
	 * 已加载的属性文件位置
	 */
	private static String loadedLocation;
	
	private static final Log log = LogFactory.getLog(PropertiesUtil.class);
	/**
	 * 根据资源文件名获取资源
	 * @param name the resource name
	 * @param classFromBundle a class from the bundle
	 * @return the InputStream of the resource
	 */
	private static InputStream getResourceAsStream(String name,Class classFromBundle) {
		// Class-loader resource names are relative to the root, so "/conf/a.properties" is looked
		// up as "conf/a.properties".
		if (name.startsWith("/")) {
            name = name.substring(1);
        }
		ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        // The thread's context loader is passed, together with the bundle of classFromBundle, to
        // ModuleDelegatingClassLoader, and the resource is looked up through the loader it
        // returns.
        ccl = ModuleDelegatingClassLoader.getModuleDelegatingClassLoader(ModuleUtils.getBundle(classFromBundle), ccl);
		return ccl.getResourceAsStream(name);
	}
	/**
	 * 加载属性文件
     * 
     * @param location
     *            属性文件所在位置
     */
    private static Properties loadProperties(String location,Class classFromBundle) {
        InputStream in = null;
        try {
            // The cached Properties is replaced before loading, so a failed load leaves hasLoad
            // false and the next call tries again.
            properties = new Properties();
            in = getResourceAsStream(location,classFromBundle);
            if (in == null) {
                // A missing resource goes through the same IOException path and surfaces as a
                // RuntimeException naming the location.
                throw new FileNotFoundException(location);
            }
            properties.load(in);
            hasLoad = true;
            loadedLocation = location;
            in.close();
        } catch (IOException e) {
        	hasLoad = false;
        	throw new RuntimeException("Loading properties file Error:"+location);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                	if(log.isDebugEnabled()){
                    	log.debug(e.getMessage());
                    }
                }
            }
        }
        return properties;
    }
    
    /**
     * 根据属性文件key，查询配置的属性值(单个)
     * 
     * @param key
     *            属性文件的唯一key值
     * @return value 属性文件所定义的key值所对应的值，没有该key时为null
     */
    public static String getString(String key,String location,Class classFromBundle) { 
    	
    	String propertyValue = null;
    	
    	// location must be non-null, because equals is called on it.
    	if(!hasLoad || !location.equals(loadedLocation)){//判断是否该位置的属性文件已经加载过
    		loadProperties(location,classFromBundle);
    	}
    	
    	propertyValue = properties.getProperty(key);
    	
    	try {
			if (propertyValue != null) {
				// Properties.load reads the stream as ISO-8859-1, so a character stored as three
				// UTF-8 bytes arrives as three Latin-1 characters. getBytes restores those bytes,
				// and decoding them as UTF-8 gives back the single character.
				propertyValue = new String(propertyValue.getBytes("ISO-8859-1"), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			throw new UtilsRuntimeException("按UTF-8方式编码properties文件，出错!",e);
		}
    	
        return propertyValue;
    }
    
    /**
     * 根据属性文件key，查询配置的属性值(多个)
     * 
     * @param key
     *            属性名中包含的key值
     * @return List 属性名包含key值的所有属性值
     */
    public static List<String> getList(String key,String location,Class classFromBundle) {
    	
    	String propertyName = null;
    	String propertyValue = null;
    	

    	if(!hasLoad || !location.equals(loadedLocation)){//判断是否该位置的属性文件已经加载过
    		loadProperties(location,classFromBundle);
    	}
    	
    	List<String> list = new ArrayList<String>();
    	
    	// A null or empty key returns an empty list without scanning.
    	if(null != key && !key.equals("")){
    		Enumeration<?> propertyNames = properties.propertyNames();

        	while (propertyNames.hasMoreElements()) {
				propertyName = (String) propertyNames.nextElement();
				
				if(null==propertyName ){
					continue;
				}
				// Matches the key anywhere in a property name, so "db." matches both "db.url" and
				// "old.db.user". The list follows the enumeration order of Properties, not the
				// order of lines in the file.
				if(propertyName.indexOf(key) <0)
				{
					continue;
				}
				propertyValue = properties.getProperty(propertyName);
				
				//按照编码重新转换value
				try {
					propertyValue = new String(propertyValue.getBytes("ISO-8859-1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new UtilsRuntimeException("按UTF-8方式编码properties文件，出错!",e);
				}
				list.add(propertyValue);
			}
        	
    	}

        return list;
    }
}
