/*
 * Launches a Spring Boot application with Zuul's reverse proxy enabled, so it can forward incoming
 * HTTP requests to configured routes.
 */
package com.evtevia.uap;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.zuul.EnableZuulProxy;

@EnableZuulProxy
@SpringBootApplication
public class ApiGatewayServerApplictation {
    public static void main( String[] args ) {
        SpringApplication.run(ApiGatewayServerApplictation.class, args);
    }
}
