/*
 * Configures Nacos discovery when discovery is enabled and the Nacos discovery auto-configuration
 * is on the classpath. It runs before service auto-registration, so the instance registers with
 * the rewritten addresses. The base constructor loads nacos.properties and calls adapter to fill
 * in the server address and the instance's own ip and port, and the merged values then override
 * application.properties.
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
@ConditionalOnClass(name = "com.alibaba.cloud.nacos.NacosDiscoveryAutoConfiguration")
@AutoConfigureBefore(name = "org.springframework.cloud.client.serviceregistry.AutoServiceRegistrationAutoConfiguration")
public class NacosAdapterConfiguration extends AbstractConfiguration {

    public NacosAdapterConfiguration(ConfigurableEnvironment configurableEnvironment){
        super(configurableEnvironment);
    }

    @Override
    public void adapter(Map<Object, Object> source, Properties properties) {
        // The server address is host and port joined by a colon. For example, host h and port 8848
        // give "h:8848". A missing key becomes the text "null".
        properties.replace("spring.cloud.nacos.discovery.server-addr", String.valueOf(source.get("register-center.host")).concat(":".concat(String.valueOf(source.get("register-center.port")))));
        // The instance registers with its own address, not the register centre's: the application's own
        // ip and port, else the template's empty ip and port -1 (this host's address, the web server's port).
        properties.replace("spring.cloud.nacos.discovery.ip", String.valueOf(source.getOrDefault("spring.cloud.nacos.discovery.ip", properties.getProperty("spring.cloud.nacos.discovery.ip"))));
        // getOrDefault falls back only when the key is absent from application.properties. If the
        // template value is also missing, String.valueOf turns it into "null".
        properties.replace("spring.cloud.nacos.discovery.port", String.valueOf(source.getOrDefault("spring.cloud.nacos.discovery.port", properties.getProperty("spring.cloud.nacos.discovery.port"))));
    }

    @Override
    protected String getType() {
        return "nacos";
    }

}
