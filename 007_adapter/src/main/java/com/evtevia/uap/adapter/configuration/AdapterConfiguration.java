/*
 * Registers one RestTemplate bean whose calls resolve service names through the client-side load
 * balancer. The bean is created only when the ServiceComb RestTemplateWrapper class is absent from
 * the classpath.
 */
package com.evtevia.uap.adapter.configuration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.cloud.client.loadbalancer.LoadBalanced;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

@Configuration
public class AdapterConfiguration {

    @Bean
    @LoadBalanced
    @ConditionalOnMissingClass("org.apache.servicecomb.provider.springmvc.reference.RestTemplateWrapper")
    public RestTemplate restTemplate(){
        return new RestTemplate();
    }

}
