/*
 * Looks up a bean by name in the root Spring context of the running web application, so it works
 * only after that context has started.
 */
package com.evtevia.uap.utils;

import org.springframework.web.context.ContextLoader;

/**
 * 从应用的Spring上下文（web.xml中ContextLoaderListener启动的）按名称取得组件
 */
public class ComponentFactory {

	/**
	 * @param name 组件名，如 "sessionFactory"、"hibernateDao"、"fileuploadBizc"
	 */
	public static Object getBean(String name) {
		return ContextLoader.getCurrentWebApplicationContext().getBean(name);
	}
}
