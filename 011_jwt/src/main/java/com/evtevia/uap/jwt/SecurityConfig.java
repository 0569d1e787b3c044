/*
 * Builds the security filter from three configuration properties and registers it for every
 * request path. The filter is created directly, not as a bean, so its settings come only from the
 * setters called here.
 */
package com.evtevia.uap.jwt;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class SecurityConfig {

    /**
     * Defaults to true, so checks run unless the property holds something other than true,
     * ignoring case.
     */
    @Value("${sguap.access-control:true}")
    private String isSecurity;

    @Value("${sguap.security-key}")
    private String key;

    @Value("${spring.application.name}")
    private String serverName;

    @Bean
    public FilterRegistrationBean filterRegistrationBean(){
        FilterRegistrationBean registrationBean = new FilterRegistrationBean();
        SecurityFilter securityFilter = new SecurityFilter();
        securityFilter.setIsSecurity(isSecurity);
        securityFilter.setKey(key);
        securityFilter.setServerName(serverName);
        registrationBean.setFilter(securityFilter);

        List<String> urlPatterns = new ArrayList<>();
        urlPatterns.add("/*");
        registrationBean.setUrlPatterns(urlPatterns);
        return registrationBean;
    }
}
