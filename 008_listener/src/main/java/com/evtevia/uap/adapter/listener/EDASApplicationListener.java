/*
 * Adapts Spring Boot startup for EDAS across three phases. When the environment is prepared, it
 * resolves the register-center settings, each from a system property or else from
 * PropertiesListenerConfig. It exits if a required one is bad, republishes the values as system
 * properties and runs PandoraBootstrap with the saved arguments. After the context loads, it
 * defaults the registered service name, and in a servlet web context the running phase marks
 * Pandora startup and waits.
 */
package com.evtevia.uap.adapter.listener;

import com.evtevia.uap.adapter.listener.util.ConfigFileApplication;
import com.evtevia.uap.adapter.listener.util.PropertiesListenerConfig;
import com.evtevia.uap.adapter.listener.util.ValidatorUtil;
import com.taobao.pandora.boot.PandoraBootstrap;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.PropertiesPropertySource;
import org.springframework.util.StringUtils;

/**
 * <p><i>EDAS 适配器核心监听</i></p>
 *
 */
public class EDASApplicationListener extends AdapterApplicationListener{
    private static Log log = LogFactory.getLog(EDASApplicationListener.class);

    public EDASApplicationListener(SpringApplication application, String[] args) {
        super(application, args);
        // Kept so that environmentPrepared can hand the same startup arguments to
        // PandoraBootstrap.run.
        this.args = args;
    }

    @Override
    public void contextLoaded(ConfigurableApplicationContext context) {
        ConfigurableEnvironment environment = context.getEnvironment();
        String vipservername = environment.getProperty(EdasConfigParam.VIPSERVER_DOMS);
        // Acts only when no service name is configured; if the application name is also missing,
        // the environment is left unchanged.
        if(StringUtils.isEmpty(vipservername)) {
            String serviceName = environment.getProperty(EdasConfigParam.APPLICATION_NAME);
            if(!StringUtils.isEmpty(serviceName)) {
                Properties props = new Properties();
                props.put(EdasConfigParam.VIPSERVER_DOMS, serviceName);
                // addFirst gives this source top precedence, so
                // spring.application.name=order-service makes vipserver.register.doms resolve to
                // order-service.
                environment.getPropertySources().addFirst(new PropertiesPropertySource("edas", props));
            }
        }
    }

    /**
     * 优先读取系统属性，未设置时从配置文件读取注册中心与 Pandora 配置，缺少必要配置时退出，否则启动 Pandora
     */
    @Override
    public void environmentPrepared(ConfigurableEnvironment environment) {
        // Built before any PropertiesListenerConfig lookup below; the instance is not kept.
        new ConfigFileApplication(environment);
        boolean isOver = false;
        String vipserverPort = System.getProperty(EdasConfigParam.VIP_SERVER_PORT);
        if(StringUtils.isEmpty(vipserverPort)) {
            vipserverPort = PropertiesListenerConfig.getProperty(EdasConfigParam.REGISTER_CENTER_PORT);
            // Plain assignment is enough because this is the first check, and the later checks
            // only ever set isOver to true. Only a config-file value is validated, not a system
            // property.
            isOver = !ValidatorUtil.validatePort(vipserverPort, EdasConfigParam.VIP_SERVER_PORT, log);
        }
        String addressServerDomain = System.getProperty(EdasConfigParam.ADDRESS_SERVER_DOMAIN);
        if(StringUtils.isEmpty(addressServerDomain)) {
            addressServerDomain = PropertiesListenerConfig.getProperty(EdasConfigParam.REGISTER_CENTER_HOST);
            if(StringUtils.isEmpty(addressServerDomain)){
                log.info(EdasConfigParam.ADDRESS_SERVER_DOMAIN+"没有配置！");
                isOver = true;
            }
        }
        String addressServerPort = System.getProperty(EdasConfigParam.ADDRESS_SERVER_PORT);
        if(StringUtils.isEmpty(addressServerPort)) {
            // The address and client ports share the register-center.port key with the server port
            // and are not validated.
            addressServerPort = PropertiesListenerConfig.getProperty(EdasConfigParam.REGISTER_CENTER_PORT);
        }
        String vipClientPort = System.getProperty(EdasConfigParam.VIP_CLIENT_PORT);
        if(StringUtils.isEmpty(vipClientPort)) {
            vipClientPort = PropertiesListenerConfig.getProperty(EdasConfigParam.REGISTER_CENTER_PORT);
        }
        String location = System.getProperty(EdasConfigParam.PANDORA_LOCATION);
        if(StringUtils.isEmpty(location)) {
            location = PropertiesListenerConfig.getProperty(EdasConfigParam.PANDORA_LOCATION);
            if(!ValidatorUtil.validateLocation(location, EdasConfigParam.PANDORA_LOCATION, log)) {
                isOver = true;
            }
        }
        // All checks run first, so a single exit covers every failure, and it happens before any
        // system property is written.
        if(isOver) {
            System.exit(-1);
        }
        // Writes each resolved value back under its own key, so a value taken from the config file
        // becomes visible through System.getProperty.
        System.setProperty(EdasConfigParam.VIP_SERVER_PORT, vipserverPort);
        System.setProperty(EdasConfigParam.ADDRESS_SERVER_PORT, addressServerPort);
        System.setProperty(EdasConfigParam.VIP_CLIENT_PORT, vipClientPort);
        System.setProperty(EdasConfigParam.ADDRESS_SERVER_DOMAIN, addressServerDomain);
        System.setProperty(EdasConfigParam.PANDORA_LOCATION, location);
        PandoraBootstrap.run(args);
    }



    @Override
    public void running(ConfigurableApplicationContext context) {
        // Other context types return without waiting.
        if(context instanceof AnnotationConfigServletWebServerApplicationContext) {
            PandoraBootstrap.markStartupAndWait();
        }
    }
}
