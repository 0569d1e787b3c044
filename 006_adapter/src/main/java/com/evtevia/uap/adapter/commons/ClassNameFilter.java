package com.evtevia.uap.adapter.commons;

import org.springframework.util.ClassUtils;

/**
 * Tells whether a class can be loaded; a null class loader means the default one.
 */
public enum ClassNameFilter {

    PRESENT {
        @Override
        public boolean matches(String className, ClassLoader classLoader) {
            return ClassUtils.isPresent(className, classLoader);
        }
    };

    public abstract boolean matches(String className, ClassLoader classLoader);
}
