package com.evtevia.uap.adapter.listener;

import org.springframework.cloud.context.refresh.ContextRefresher;

/**
 * Holds the ContextRefresher that Spring Cloud supplies, through which the EDAS settings of the
 * environment are refreshed.
 */
public class EDASConfigContextRefresher {

    private final ContextRefresher contextRefresher;

    public EDASConfigContextRefresher(ContextRefresher contextRefresher) {
        this.contextRefresher = contextRefresher;
    }
}
