package com.evtevia.uap.adapter.registercenter;

import java.util.Map;
import java.util.Properties;

/**
 * Called during construction. Edits to properties are then merged over source.
 */
public interface RegisterAdapter {
    /**
     *
     * @param source applicationConfig: [classpath:/application.properties] 中的配置
     * @param properties 对应注册中心类型的配置,可在此修改
     */
    void adapter(Map<Object,Object> source, Properties properties);

}
