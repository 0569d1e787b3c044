package com.evtevia.uap.adapter.registercenter;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.boot.env.OriginTrackedMapPropertySource;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MutablePropertySources;
import org.springframework.core.env.PropertySource;

/**
 * Does all of its work in the constructor. getType() runs there before subclass fields are set, so
 * it must not depend on them. As a bean post-processor it is created before the other beans, so
 * before a register centre client that Zuul asks for while the web server starts.
 */
public abstract class AbstractConfiguration implements RegisterAdapter, BeanPostProcessor {
    protected static final Logger logger = LoggerFactory.getLogger(AbstractConfiguration.class);
    public static final String PROPERTY_SOURCE_NAME = "applicationConfig: [classpath:/application.properties]";

    public AbstractConfiguration(ConfigurableEnvironment configurableEnvironment){
        MutablePropertySources propertySources = configurableEnvironment.getPropertySources();
        PropertySource<?> propertySource = propertySources.get(PROPERTY_SOURCE_NAME);
        propertySources.remove(PROPERTY_SOURCE_NAME);
        // Works on a copy, so the removed source itself is never changed.
        HashMap<Object,Object> sourceVal = new HashMap<>((Map) propertySource.getSource());
        Properties properties = new Properties();
        logger.info("Using Register Center is " + this.getType());
        try {
            // A missing resource or a read error is caught and only logged. adapter then gets an
            // empty Properties.
            properties.load(this.getClass().getClassLoader().getResourceAsStream(this.getType().concat(".properties")));
        } catch (Exception e) {
            logger.warn("Can't adapter for this type of center ,please change one and try !",e);
        }
        this.adapter(sourceVal,properties);
        // For the same key, values from the type file win over application.properties.
        sourceVal.putAll(properties);

        OriginTrackedMapPropertySource originTrackedMapPropertySource = new OriginTrackedMapPropertySource(PROPERTY_SOURCE_NAME, sourceVal);

        // Re-added under the same name but last, so it now has the lowest precedence.
        propertySources.addLast(originTrackedMapPropertySource);
    }

    /**
     * 获取当前配置是什么模式
     * @return not null
     */
    protected abstract String getType();

}
