/*
 * Holds the mx framework's settings as strings read from mx.properties and application.properties.
 * Each falls back to the default after the colon in its @Value placeholder when the key is absent.
 * Values stay text; callers such as FrameworkTag compare or parse them, so "true", "false" and the
 * literal word "null" carry meaning there. The field initializers repeat the same defaults, and
 * Spring's injection replaces them after construction.
 */
package com.evtevia.uap.mxframework.taglib.freemarker;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Both files must be on the classpath, since ignoreResourceNotFound is left at its default of
 * false.
 */
@Configuration
@PropertySource({"classpath:mx.properties", "classpath:application.properties"})
public class MxConfig {
    // FrameworkTag reads this before the tag's debugMode parameter, so that parameter takes effect
    // only when this is null.
    @Value("${MX_DEBUGMODE:true}")
    private String MX_DEBUGMODE = "true";

    @Value("${MX_ERRORTYPE:normal}")
    private String MX_ERRORTYPE = "normal";

    @Value("${MX_COMPRESSMODE:false}")
    private String MX_COMPRESSMODE = "false";

    @Value("${MX_UPLOADMODE:file}")
    private String MX_UPLOADMODE = "file";

    // Defaults written as the word "null" are ordinary text, not Java null; FrameworkTag checks
    // MX_AUTHORIZATION against that word.
    @Value("${MX_UPLOAD_FILEPATH:null}")
    private String MX_UPLOAD_FILEPATH = "null";

    // May hold a comma pair "a,b": FrameworkTag uses the first item for most agents and the second
    // for IE 6/7.
    @Value("${MX_THEME:aero}")
    private String MX_THEME = "aero";

    @Value("${MX_UPLOAD_LIMIT_TYPES:exe,bat}")
    private String MX_UPLOAD_LIMIT_TYPES = "exe,bat";

    @Value("${MX_UPLOAD_AllOW_TYPES:null}")
    private String MX_UPLOAD_AllOW_TYPES = "null";

    @Value("${APP_SERVER_ENCODING:ISO8859-1}")
    private String APP_SERVER_ENCODING = "ISO8859-1";

    @Value("${MX_ENABLE_WEBLET_I18N:true}")
    private String MX_ENABLE_WEBLET_I18N = "true";

    // FrameworkTag writes $MX_THEMEPATH only when this differs, ignoring case, from the default
    // given here.
    @Value("${MX_THEMEPATH:~/mx/resources/themes}")
    private String MX_THEMEPATH = "~/mx/resources/themes"; //mx使用的主题存放的相对workspace路径

    @Value("${MX_CHROMEFIRST:true}")
    private String MX_CHROMEFIRST = "true";

    @Value("${I18N:zh_CN}")
    private String I18N = "zh_CN";

    @Value("${MX_ENABLE_SKQ:true}")
    private String MX_ENABLE_SKQ = "true";

    @Value("${MX_TAB_HIDEMODE:detach}")
    private String MX_TAB_HIDEMODE = "detach";

    @Value("${MX_ENABLE_RP:false}")
    private String MX_ENABLE_RP = "false";

    @Value("${MX_THEMELOOSE:false}")
    private String MX_THEMELOOSE = "false";

    @Value("${MX_AUTHORIZATION:null}")
    private String MX_AUTHORIZATION = "null";


    public String getMX_DEBUGMODE() {
        return MX_DEBUGMODE;
    }

    public String getMX_ERRORTYPE() {
        return MX_ERRORTYPE;
    }

    public String getMX_COMPRESSMODE() {
        return MX_COMPRESSMODE;
    }

    public String getMX_UPLOADMODE() {
        return MX_UPLOADMODE;
    }

    public String getMX_UPLOAD_FILEPATH() {
        return MX_UPLOAD_FILEPATH;
    }

    public String getMX_THEME() {
        return MX_THEME;
    }

    public String getMX_UPLOAD_LIMIT_TYPES() {
        return MX_UPLOAD_LIMIT_TYPES;
    }

    public String getMX_UPLOAD_AllOW_TYPES() {
        return MX_UPLOAD_AllOW_TYPES;
    }

    public String getAPP_SERVER_ENCODING() {
        return APP_SERVER_ENCODING;
    }

    public String getMX_ENABLE_WEBLET_I18N() {
        return MX_ENABLE_WEBLET_I18N;
    }

    public String getMX_THEMEPATH() {
        return MX_THEMEPATH;
    }

    public String getMX_CHROMEFIRST() {
        return MX_CHROMEFIRST;
    }

    public String getI18N() {
        return I18N;
    }

    public String getMX_ENABLE_SKQ() {
        return MX_ENABLE_SKQ;
    }

    public String getMX_TAB_HIDEMODE() {
        return MX_TAB_HIDEMODE;
    }

    public String getMX_ENABLE_RP() {
        return MX_ENABLE_RP;
    }

    public String getMX_THEMELOOSE() {
        return MX_THEMELOOSE;
    }

    public String getMX_AUTHORIZATION() {
        return MX_AUTHORIZATION;
    }
}
