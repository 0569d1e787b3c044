package com.evtevia.uap.lbss.service;

/**
 * Both the JSON payload and the result are passed as plain strings.
 */
public interface ILbssForSendDataClient {

    /**
     * 发送数据字典的json
     * @param systemId 系统id
     * @param json json文件
     * @return 是否成功
     * @throws Exception 异常
     */
    public String sendJsonDataToLbss(String systemId,String json)throws Exception;
}
