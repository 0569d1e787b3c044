package com.evtevia.uap.adapter.listener.util;

import java.io.IOException;

import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySourcesPropertyResolver;
import org.springframework.core.io.support.ResourcePropertySource;

/**
 * Reads the application's config file, classpath:application.properties, behind the property
 * sources the environment holds so far (command line, system properties, OS environment), and
 * hands them to PropertiesListenerConfig. The file is read here because a run listener also runs
 * before Spring Boot has loaded it (Spring Cloud's bootstrap context).
 */
public class ConfigFileApplication {

    public ConfigFileApplication(ConfigurableEnvironment environment) {
        MutablePropertySources sources = new MutablePropertySources(environment.getPropertySources());
        try {
            sources.addLast(new ResourcePropertySource("configFile", "classpath:application.properties"));
        } catch (IOException e) {
            // without the file only the environment's own sources are read
        }
        PropertiesListenerConfig.resolver = new PropertySourcesPropertyResolver(sources);
    }
}
