/*
 * JSP tag that writes into the page the markup returned by MXUtils.importJavaScriptFile for its
 * src, msgSrc and locale attributes. Any failure is logged, then written into the page as a
 * localized error text plus the exception message, instead of aborting the page. The tag body is
 * always skipped. release clears all three attributes.
 */
package com.evtevia.uap.mxframework.taglib.utils;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于导入Javascript类库的国际化处理
 * 
 * 
 */
public class JSI18NTag extends TagSupport {
    /** 日志对象 */
    private static final Log log = LogFactory.getLog(JSI18NTag.class);

    /**
     * Shared by every tag instance and loaded once, when the class is initialized.
     */
    private static MessageResources messages = MessageResources.getMessageResources("com.evtevia.uap.web.taglib.util.LocalStrings");

    /** 脚本的路径 */
    private String src;

    /** 消息脚本 */
    private String msgSrc;

    /** 区域设置 */
    private String locale;

    /*
     * @see javax.servlet.jsp.tagext.Tag#doStartTag()
     */
    public int doStartTag() throws JspException {

        // 1.1 取得请求
        HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();

        // Exception is caught broadly, so errors from the import call and from writing to the page
        // both take the fallback path.
        try {

            // 1.2 处理脚本
            this.pageContext.getOut().print(MXUtils.importJavaScriptFile(req, this.src, this.msgSrc, this.locale));

        } catch (Exception e) {

            // 1.2.1 记录日志
            String message = messages.getMessage(LocaleUtils.getCurrentLocale(req), "skin.tagerror", "JSI18NTag");
            // Resolving the locale here also stores it for the current thread through LocaleUtils.
            JSI18NTag.log.error(message, e);

            // 1.2.2 提示
            try {
                // If even this write fails, the IOException is dropped, so doStartTag still
                // returns normally.
                this.pageContext.getOut().print(message + e.getMessage());
            } catch (IOException ioe) {
            }
        }

        return SKIP_BODY;

    }

    /*
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        this.src = null;
        this.msgSrc = null;
        this.locale = null;
    }

    /**
     * @return 返回 src。
     */
    public String getSrc() {
        return this.src;
    }

    /**
     * @param src 要设置的 src。
     */
    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * @return 返回 locale。
     */
    public String getLocale() {
        return this.locale;
    }

    /**
     * @param locale 要设置的 locale。
     */
    public void setLocale(String locale) {
        this.locale = locale;
    }

    /**
     * @return msgSrc
     */
    public String getMsgSrc() {
        return this.msgSrc;
    }

    /**
     * @param msgSrc 要设置的msgSrc
     */
    public void setMsgSrc(String msgSrc) {
        this.msgSrc = msgSrc;
    }

}
