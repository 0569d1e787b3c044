/*
 * Servlet filter that, when enabled, requires each non-OPTIONS request to carry a signed token in
 * its Authorization header and checks the token's claims against this service. The token is
 * verified through JsonWebTokenUtility with the shared key, then its server name, IP list and
 * expiry date are tested in that order. A request that passes goes down the chain; any failure
 * ends the request with a JSON body naming the reason. The settings are plain fields filled by
 * setters before registration and only read while filtering.
 */
package com.evtevia.uap.jwt;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecurityFilter implements Filter {

    private static final Logger logger = LoggerFactory.getLogger(SecurityFilter.class);

    private String isSecurity;

    private String key;

    /**
     * Compared with the trimmed authorizedServer claim; this value itself is not trimmed.
     */
    private String serverName;

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain) throws IOException, ServletException {

        HttpServletRequest request = (HttpServletRequest) servletRequest;
        // This is the address the container reports, so behind a proxy it is the proxy's address.
        String host = request.getRemoteAddr();
        String method = request.getMethod();
        String url = request.getRequestURI().toString();

        // The whole header value is used as the token, so it must hold the compact token with no
        // scheme prefix such as Bearer.
        String auth = request.getHeader("Authorization");

        logger.trace("AccessTime||" + getSystemTime() + ";" + "ClientIP||" + host + ";APIURI||" + url);
        System.out.println("AccessTime||" + getSystemTime() + ";" + "ClientIP||" + host + ";APIURI||" + url);

        // Disabled or empty settings and OPTIONS requests skip every check and go straight down
        // the chain.
        if (isSecurity != null && !isSecurity.equals("") && Boolean.valueOf(isSecurity) && !method.equals("OPTIONS")){
            if (auth != null && !auth.equals("")){
                AuthenticationVO authvo = JsonWebTokenUtility.parseJsonWebToken(auth, key);
                if (authvo == null){
                    returnAuthMessage(servletResponse, SecurityMessage.ERRORCODE);
                } else {
                    // Checks run in this order: server name, then IP, then date. The first one
                    // that fails picks the message. An absent claim counts as empty.
                    if (Objects.toString(authvo.getAuthorizedServer(), "").trim().equals("") || authvo.getAuthorizedServer().trim().equals(serverName)){
                        // Checks the client address against the ipSegment claim, where an absent
                        // or blank claim allows any address.
                        if (checkIP(host, Objects.toString(authvo.getIpSegment(), "").trim())){
                            // Passes when there is no limit or checkDate returns false; checkDate
                            // returns true for a past or unparseable date.
                            if (Objects.toString(authvo.getTimeLimit(), "").trim().equals("") || !checkDate(authvo.getTimeLimit())){
                                filterChain.doFilter(servletRequest, servletResponse);
                            } else {
                                returnAuthMessage(servletResponse, SecurityMessage.OVERDUEAUTH);
                            }
                        } else {
                            returnAuthMessage(servletResponse, SecurityMessage.ILLEGALIP);
                        }
                    } else {
                        returnAuthMessage(servletResponse, SecurityMessage.NOTSERVERCODE);
                    }
                }
            } else {
                // A missing or empty header is refused before any parsing.
                returnAuthMessage(servletResponse, SecurityMessage.NOTAUTH);
            }
        } else {
            filterChain.doFilter(servletRequest, servletResponse);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Writes a JSON object holding a string status of 403 and the message; this method does not
     * set the HTTP status code, and the chain is not continued after it.
     */
    private void returnAuthMessage(ServletResponse servletResponse, String message) throws IOException {
        HttpServletResponse response = (HttpServletResponse)servletResponse;
        response.setCharacterEncoding("UTF-8");
        response.setContentType("application/json; charset=utf-8");
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("status", "403");
        messageMap.put("message", message);

        ObjectMapper objectMapper = new ObjectMapper();
        String writeValueAsString = objectMapper.writeValueAsString(messageMap);

        response.getWriter().write(writeValueAsString);
    }

    private String getSystemTime(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
        return df.format(new Date());
    }

    /**
     * Returns true when the limit has passed: a yyyy-MM-dd value parses to midnight at the start
     * of that day in the server's time zone, so access ends as that day begins. A value that does
     * not parse also counts as expired.
     */
    private boolean checkDate(String authDate){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date();
        try {
            Date authTime = df.parse(authDate);
            if (authTime.getTime() >= currentTime.getTime()){
                return false;
            } else {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * An entry with two or three dot-separated parts is treated as a prefix and any other entry as
     * an exact address; the result is true if any entry matches.
     */
    private boolean checkIP(String host, String authIP){
        boolean isLegal = true;
        if (!authIP.equals("")){
            // Entries are not trimmed, so a space after a comma keeps that entry from matching.
            String[] ips = authIP.split(",");
            if (ips != null && ips.length == 1){
                String[] ipsegments = ips[0].split("\\.");
                if (ipsegments != null && ipsegments.length == 2){
                    isLegal = matchesSegment(host, ips[0]) ? true : false;
                } else if (ipsegments != null && ipsegments.length == 3){
                    isLegal = matchesSegment(host, ips[0]) ? true : false;
                }else{
                    isLegal = host.equals(ips[0]) ? true : false;
                }
            } else {
                // Each miss sets false and the first hit breaks out with true, so the outcome is
                // whether any entry matched.
                for (int i = 0; i < ips.length; i++){
                    String[] ipsegments = ips[i].split("\\.");
                    if (ipsegments != null && ipsegments.length == 2){
                        if (matchesSegment(host, ips[i])){
                            isLegal = true;
                            break;
                        }
                        isLegal = false;
                    } else if (ipsegments != null && ipsegments.length == 3){
                        if (matchesSegment(host, ips[i])){
                            isLegal = true;
                            break;
                        }
                        isLegal = false;
                    }else{
                        if (host.equals(ips[i])){
                            isLegal = true;
                            break;
                        }
                        isLegal = false;
                    }
                }
            }
        }
        return isLegal;
    }

    private boolean matchesSegment(String host, String segment){
        // The added dot makes a two-part segment match only hosts whose first two parts equal it,
        // not hosts whose second part merely starts with the same digits.
        String prefix = segment.endsWith(".") ? segment : segment + ".";
        return host.startsWith(prefix);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIsSecurity() {
        return isSecurity;
    }

    public void setIsSecurity(String isSecurity) {
        this.isSecurity = isSecurity;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
