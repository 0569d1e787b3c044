/*
 * Fixed message texts that the filter writes into its JSON refusal body, one for each failed
 * check.
 */
package com.evtevia.uap.jwt;

public class SecurityMessage {
    public static final String ERRORCODE = "授权码错误，请提交正确的授权码！";
    public static final String NOTSERVERCODE = "所提交授权码非当前服务授权，请提交当前服务正确授权码！";
    public static final String ILLEGALIP = "非法IP访问！";
    public static final String OVERDUEAUTH = "授权已过期，请重新申请授权！";
    public static final String NOTAUTH = "未经授权，非法访问！";
}
