package com.evtevia.uap.jwt;

/**
 * Claims carried in a signed token. The filter treats an empty or absent authorizedServer,
 * ipSegment or timeLimit as no restriction, and it never checks authorizeServer.
 */
public class AuthenticationVO {

    // 被授权方
    private String authorizeServer;

    // 授权方
    private String authorizedServer;

    // ip限制段
    private String ipSegment;

    // 授权到期时间
    private String timeLimit;

    public String getAuthorizeServer() {
        return authorizeServer;
    }

    public void setAuthorizeServer(String authorizeServer) {
        this.authorizeServer = authorizeServer;
    }

    public String getAuthorizedServer() {
        return authorizedServer;
    }

    public void setAuthorizedServer(String authorizedServer) {
        this.authorizedServer = authorizedServer;
    }

    public String getIpSegment() {
        return ipSegment;
    }

    public void setIpSegment(String ipSegment) {
        this.ipSegment = ipSegment;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }
}
