/*
 * Loads configurations.properties through the base constructor and merges it into the application
 * property source without changes, because adapter leaves both maps as they are.
 */
package com.evtevia.uap.adapter.configuration;

import com.evtevia.uap.adapter.registercenter.AbstractConfiguration;

import java.util.Map;
import java.util.Properties;

import org.springframework.core.env.ConfigurableEnvironment;

/**
 * @description: 加载 configurations.properties 中的配置,不做额外适配
 **/
public class UnpackAutoConfiguration extends AbstractConfiguration {

    public UnpackAutoConfiguration(ConfigurableEnvironment configurableEnvironment) {
        super(configurableEnvironment);
    }

    @Override
    public void adapter(Map<Object, Object> source, Properties properties) {

    }

    @Override
    protected String getType() {
        // The base constructor reads the classpath file named by this value plus ".properties".
        return "configurations";
    }
}
