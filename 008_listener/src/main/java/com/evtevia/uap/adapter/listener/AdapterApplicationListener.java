package com.evtevia.uap.adapter.listener;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.SpringApplicationRunListener;

/**
 * Base of the adapters' run listeners. Spring Boot creates each one named under
 * SpringApplicationRunListener in META-INF/spring.factories with the application and its
 * arguments.
 */
public abstract class AdapterApplicationListener implements SpringApplicationRunListener {

    protected String[] args;

    public AdapterApplicationListener(SpringApplication application, String[] args) {
        this.args = args;
    }
}
