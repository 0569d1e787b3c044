package com.evtevia.uap.adapter.listener.util;

import org.springframework.core.env.PropertyResolver;

/**
 * The settings that ConfigFileApplication read last, placeholders resolved; null when absent.
 */
public class PropertiesListenerConfig {

    static PropertyResolver resolver;

    public static String getProperty(String key) {
        return resolver.getProperty(key);
    }
}
