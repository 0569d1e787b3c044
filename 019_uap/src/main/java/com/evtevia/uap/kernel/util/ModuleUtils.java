package com.evtevia.uap.kernel.util;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * 模块（OSGi bundle）工具类
 */
public class ModuleUtils {

	/**
	 * 获取加载该类的模块
	 * @param clazz 模块中的类
	 * @return 模块，该类不是由模块加载时为null
	 */
	public static Bundle getBundle(Class clazz) {
		return FrameworkUtil.getBundle(clazz);
	}
}
