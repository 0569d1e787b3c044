/*
 * Declares one callback, newInstance, that receives the Spring environment and returns nothing.
 */
package com.evtevia.uap.adapter.registercenter;

import org.springframework.core.env.ConfigurableEnvironment;

public interface NoConstructor {
    /**
     *
     * @param configurableEnvironment 系统环境参数
     */
    void newInstance(ConfigurableEnvironment configurableEnvironment);

}
