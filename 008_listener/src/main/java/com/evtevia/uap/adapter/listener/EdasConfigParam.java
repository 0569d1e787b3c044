package com.evtevia.uap.adapter.listener;

/**
 * <p><i>EDAS启动需要读取的配置信息</i></p>
 *
 */
public interface EdasConfigParam {
    /** VIP地址解析服务端口 */
    static final String VIP_SERVER_PORT = "vipserver.server.port";

    /** 地址服务域服务器域名 */
    static final String ADDRESS_SERVER_DOMAIN = "address.server.domain";

    /** 地址解析服务端口号 */
    static final String ADDRESS_SERVER_PORT = "address.server.port";

    /** VIP客户端端口号 */
    static final String VIP_CLIENT_PORT = "vipserver.client.port";

    /** 注册中心客户端部署位置 */
    static final String PANDORA_LOCATION = "pandora.location";

    /** 应用名称  */
    static final String APPLICATION_NAME = "spring.application.name";

    /** 注册的服务名  */
    static final String VIPSERVER_DOMS = "vipserver.register.doms";

    /** 注册中心地址 */
    static final String REGISTER_CENTER_HOST = "register-center.host";

    /** 注册中心端口 */
    static final String REGISTER_CENTER_PORT = "register-center.port";



}
