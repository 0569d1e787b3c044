/*
 * Picks the locale for a request from the session value, then the request locale, then the JVM
 * default. It caches the choice in the session and stores it for the current thread.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * 本地化信息类
 * 
 * @deprecated
 */
@Deprecated
public class LocaleUtils {

    /** 区域对象，每个线程（请求）各自一份 */
    private static final ThreadLocal<Locale> locale = new ThreadLocal<Locale>();

    /**
     * 取得当前区域信息对象
     * 
     * @param req 当前请求
     * @return 当前区域信息对象
     */
    public static synchronized Locale getCurrentLocale(HttpServletRequest req) {
        // getSession() creates a session when none exists, so the later getSession(false) checks
        // find one and the chosen locale is cached.
        Locale locale = (java.util.Locale) req.getSession().getAttribute("com.evtevia.uap.web.taglib.util.locale");

        if (locale == null) {

            locale = req.getLocale();
            if (req.getSession(false) != null) {
                req.getSession(false).setAttribute("com.evtevia.uap.web.taglib.util.locale", locale);
            }
        }

        if (locale == null) {

            locale = Locale.getDefault();
            if (req.getSession(false) != null) {
                req.getSession(false).setAttribute("com.evtevia.uap.web.taglib.util.locale", locale);
            }
        }

        LocaleUtils.locale.set(locale);
        return locale;
    }

    /**
     * Returns null on a thread where the request variant has not yet run.
     */
    public static synchronized Locale getCurrentLocale() {
        return LocaleUtils.locale.get();
    }

}
