/*
 * Looks a class-path resource up through the thread's context loader first, and falls back to the
 * loader of this class when that loader is absent or finds nothing; the caller must close the
 * stream.
 */
package com.evtevia.uap.mxframework.taglib.freemarker.utils.configs;

import java.io.InputStream;

/**
 * 从类路径读取资源: 先用线程上下文类加载器, 再用本类的类加载器
 */
public abstract class ClassLoaderUtils {

    /**
     * @param resourceName 类路径中的资源名, 如 global.properties
     * @return 资源的输入流, 找不到时为null
     */
    public static InputStream getResourceAsStream(String resourceName) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A thread may have no context loader, so null goes straight to the fallback.
        InputStream in = loader != null ? loader.getResourceAsStream(resourceName) : null;
        if (in == null) {
            in = ClassLoaderUtils.class.getClassLoader().getResourceAsStream(resourceName);
        }
        return in;
    }
}
