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

    /** 区域对象 */
    private static Locale locale = null;

    /**
     * 取得当前区域信息对象
     * 
     * @param req 当前请求
     * @return 当前区域信息对象
     */
    public static synchronized Locale getCurrentLocale(HttpServletRequest req) {
        LocaleUtils.locale = (java.util.Locale) req.getSession().getAttribute("com.evtevia.uap.web.taglib.util.locale");

        if (LocaleUtils.locale == null) {

            LocaleUtils.locale = req.getLocale();
            if (req.getSession(false) != null) {
                req.getSession(false).setAttribute("com.evtevia.uap.web.taglib.util.locale", LocaleUtils.locale);
            }
        }

        if (LocaleUtils.locale == null) {

            LocaleUtils.locale = Locale.getDefault();
            if (req.getSession(false) != null) {
                req.getSession(false).setAttribute("com.evtevia.uap.web.taglib.util.locale", LocaleUtils.locale);
            }
        }

        return LocaleUtils.locale;
    }

    public static synchronized Locale getCurrentLocale() {
        return LocaleUtils.locale;
    }

}
