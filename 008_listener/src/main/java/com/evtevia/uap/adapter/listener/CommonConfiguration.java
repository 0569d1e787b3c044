/*
 * Registers an EDASConfigContextRefresher bean in the Spring context, built around the
 * ContextRefresher that Spring Cloud injects as the method parameter.
 */
package com.evtevia.uap.adapter.listener;

import org.springframework.cloud.context.refresh.ContextRefresher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class CommonConfiguration {
    @Bean
    public EDASConfigContextRefresher edasConfigContextRefresher(ContextRefresher contextRefresher) {
        return new EDASConfigContextRefresher(contextRefresher);
    }
}
