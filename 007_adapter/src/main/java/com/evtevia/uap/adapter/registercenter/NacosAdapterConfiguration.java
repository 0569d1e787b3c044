package com.evtevia.uap.adapter.registercenter;

import java.util.Map;
import java.util.Properties;

import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.client.ConditionalOnDiscoveryEnabled;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;

/**
 * Ordered before service auto-registration rather than the Nacos configuration, so the address
 * below is set before this instance registers.
 */
@Configuration
@EnableConfigurationProperties
@ConditionalOnDiscoveryEnabled
@ConditionalOnClass(name = "com.alibaba.cloud.nacos.NacosDiscoveryAutoConfiguration")
@AutoConfigureBefore(name = "org.springframework.cloud.client.serviceregistry.AutoServiceRegistrationAutoConfiguration")
public class NacosAdapterConfiguration extends AbstractConfiguration {

    public NacosAdapterConfiguration(ConfigurableEnvironment configurableEnvironment){
        super(configurableEnvironment);
    }

    @Override
    public void adapter(Map<Object, Object> source, Properties properties) {
        properties.replace("spring.cloud.nacos.discovery.server-addr", String.valueOf(source.get("register-center.host")).concat(":".concat(String.valueOf(source.get("register-center.port")))));
        properties.replace("spring.cloud.nacos.discovery.ip", String.valueOf(source.get("register-center.host")));
        properties.replace("spring.cloud.nacos.discovery.port", String.valueOf(source.get("register-center.port")));
    }

    @Override
    protected String getType() {
        return "nacos";
    }

}
