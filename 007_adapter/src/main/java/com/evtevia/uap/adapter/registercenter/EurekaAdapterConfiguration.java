/*
 * Configures Eureka discovery when discovery is enabled and Eureka's client auto-configuration is
 * present, and runs before it. The base constructor loads eureka.properties. adapter then fills
 * the defaultZone template with the register centre's host and port from application.properties,
 * and the merged result overrides the application values.
 */
package com.evtevia.uap.adapter.registercenter;

import java.util.Map;
import java.util.Properties;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.client.ConditionalOnDiscoveryEnabled;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;

@Configuration
@EnableConfigurationProperties
@ConditionalOnDiscoveryEnabled
@ConditionalOnClass(name = "org.springframework.cloud.netflix.eureka.EurekaClientAutoConfiguration")
@AutoConfigureBefore(name = "org.springframework.cloud.netflix.eureka.EurekaClientAutoConfiguration")
public class EurekaAdapterConfiguration extends AbstractConfiguration {

    public EurekaAdapterConfiguration(ConfigurableEnvironment configurableEnvironment) {
        super(configurableEnvironment);
    }

    @Override
    public void adapter(Map<Object, Object> source, Properties properties) {
        properties.replace("eureka.client.service-url.defaultZone",
                String.format(properties.getProperty("eureka.client.service-url.defaultZone"),
                        String.valueOf(source.get("register-center.host")),
                        String.valueOf(source.get("register-center.port"))));
    }

    @Override
    protected String getType() {
        return "eureka";
    }
}
