/*
 * Rewrites servicecomb.properties from application.properties. The group, the REST address and the
 * registry address come from register-center keys, and environment.dev chooses between development
 * and production settings. This class carries no configuration annotations here.
 */
package com.evtevia.uap.adapter.registercenter;

import java.util.Map;
import java.util.Properties;

import org.springframework.core.env.ConfigurableEnvironment;

public class ServiceCombAdapterConfiguration extends AbstractConfiguration {

    public ServiceCombAdapterConfiguration(ConfigurableEnvironment configurableEnvironment) {
        super(configurableEnvironment);
    }

    @Override
    public void adapter(Map<Object, Object> source, Properties properties) {
        properties.replace("APPLICATION_ID", String.valueOf(source.get("register-center.group")));
        properties.replace("cse.rest.address", String.valueOf(source.get("register-center.rest.address")));
        // Boolean.valueOf is true only for the text "true", in any case. A missing key gives
        // "null", which selects production.
        boolean isDev = Boolean.valueOf(String.valueOf(source.get("environment.dev")));
        if(isDev){
            // In development the template is used as a format string, with the host and then the
            // port.
            properties.replace("cse.service.registry.address"
                    ,String.format(properties.getProperty("cse.service.registry.address")
                            ,String.valueOf(source.get("register-center.host"))
                            ,String.valueOf(source.get("register-center.port"))));
        } else {
            properties.replace("cse.service.registry.address"
                    ,"https://".concat(String.valueOf(source.get("register-center.host"))));
        }
        properties.replace("service_description.environment",isDev?"development":"production");

    }

    @Override
    protected String getType() {
        return "servicecomb";
    }
}
