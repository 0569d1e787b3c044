/*
 * Configures Consul discovery when discovery is enabled and Consul's auto-configuration is on the
 * classpath. It runs before that auto-configuration, so the rewritten values are already in the
 * environment. The base constructor loads consul.properties and calls adapter, and the adapted
 * values then override application.properties.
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
@ConditionalOnClass(name = "org.springframework.cloud.consul.ConsulAutoConfiguration")
@AutoConfigureBefore(name = "org.springframework.cloud.consul.ConsulAutoConfiguration")
public class ConsulAdapterConfiguration extends AbstractConfiguration {

    public ConsulAdapterConfiguration(ConfigurableEnvironment configurableEnvironment) {
        super(configurableEnvironment);
    }

    @Override
    public void adapter(Map<Object, Object> source, Properties properties) {
        // replace changes only keys that consul.properties already defines. If
        // register-center.port is missing, String.valueOf turns it into the text "null".
        properties.replace("spring.cloud.consul.port", String.valueOf(source.get("register-center.port")));
        properties.replace("spring.cloud.consul.host", String.valueOf(source.get("register-center.host")));
    }

    @Override
    protected String getType() {
        return "consul";
    }
}
