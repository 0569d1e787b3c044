/*
 * Renders the page head for the mx front-end framework as a FreeMarker directive. The output holds
 * a compatibility meta tag chosen from the user agent, a script block of $MX_ global settings,
 * script elements for jQuery and the framework, and, for IE without Chrome, a font loader. execute
 * copies the user agent and server path from the Configuration's custom attributes, and the tag
 * parameters, into fields. getContent then reads those fields together with the MxConfig values to
 * build the markup, which goes out ahead of the directive's body. Debug and compress mode prefer
 * the MxConfig value over the tag parameter, while a theme parameter can override the configured
 * theme.
 */
package com.evtevia.uap.mxframework.taglib.freemarker;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Per-call tag parameters and request values are copied into instance fields by execute and read
 * back by getContent, both under this instance's lock, as one instance serves every request.
 */
@Component
public class FrameworkTag implements TemplateDirectiveModel {

    /**
     * Holds the last markup built by getContent, which also returns it; every call replaces it.
     */
    private String script = "";
    /**
     * Per-call values set by execute; the four tag values are null when their parameter is absent.
     */
    private String debugMode;
    private String compressMode;
    private String theme;
    private String themeLoose;
    private String ua;
    private String serverPath;

    @Autowired
    private MxConfig mxConfig;


    @Override
    public void execute(Environment env, @SuppressWarnings("rawtypes") Map params,
                        TemplateModel[] loopVars, TemplateDirectiveBody body)
            throws TemplateException, IOException {
        // Loop variables are refused before any field changes, so the previous call's values stay
        // in place.
        if (loopVars.length != 0) {
            throw new TemplateModelException("This directive doesn't allow loop variables.");
        }

        String content;
        // Fields are written and read under the same lock so that concurrent renders on this one
        // shared instance cannot mix values from different requests; getContent re-enters the lock
        // already held.
        synchronized (this) {
            //userAgent和serverPath从env的自定义属性中读取
            this.ua = env.getConfiguration().getCustomAttribute("userAgent").toString();

            // Both custom attributes must be set on the Configuration; if either is missing,
            // toString on null throws before anything is written.
            this.serverPath = env.getConfiguration().getCustomAttribute("serverPath").toString();

            // getString keeps null for an absent parameter, which getContent treats as "not
            // given".
            this.theme = getString(params.get("theme"));

            this.debugMode = getString(params.get("debugMode"));

            this.compressMode = getString(params.get("compressMode"));

            this.themeLoose = getString(params.get("themeLoose"));

            content = getContent();
        }

        // The content is built even without a body; in that case the exception is thrown and
        // nothing is written.
        if (body != null) {
            Writer out = env.getOut();
            out.write(content);
            body.render(out);
        } else {
            throw new RuntimeException("missing body");// 如果没有标签体也可以直接不理会
        }
    }

    /**
     * Builds the head markup from the fields set by the last execute plus MxConfig; any exception
     * turns the result into an error message instead of markup.
     */
    public synchronized String getContent() {
        try {
            // _isIE67 is set only when the agent holds "MSIE 6" or "MSIE 7" and no "TRIDENT"; all
            // tokens here are matched case-sensitively in upper case.
            boolean _isIE67 = false;
            if ((ua.indexOf("MSIE 6") != -1 || ua.indexOf("MSIE 7") != -1)) {
                if (ua.indexOf("TRIDENT") == -1) {
                    _isIE67 = true;
                }
            }
            // The theme is worked out before the meta tags because the IE branch below reads it.
            String _themeConfig = getThemeConfigs(_isIE67);

            boolean _chromeFirst = getChromeConfig();

            StringBuffer s = new StringBuffer();
            // At most one meta tag is written: Chrome-first with CHROME in the agent wins, then IE
            // 6/7 with CHROME, then a version tag for other agents.
            if (ua.indexOf("CHROME") >= 0 && _chromeFirst) {
                s.append("<meta http-equiv=\"X-UA-Compatible\" content=\"chrome=1\" />\r\n");
            } else if (_isIE67 && ua.indexOf("CHROME") >= 0) {
                s.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=IE9\" />\r\n");
            } else if (("ie67".equalsIgnoreCase(_themeConfig) || !_isIE67) && !_isIE67) {
                // Each version token must be found after the start of the agent string; an agent
                // naming none of MSIE 8 to 11 gets no tag.
                if (ua.indexOf("MSIE 8") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"");
                    s.append(" content=\"IE=8;\" />\r\n");
                } else if (ua.indexOf("MSIE 9") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"");
                    s.append(" content=\"IE=9;\" />\r\n");
                } else if (ua.indexOf("MSIE 10") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"");
                    s.append(" content=\"IE=10;\" />\r\n");
                } else if (ua.indexOf("MSIE 11") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"");
                    s.append(" content=\"IE=11;\" />\r\n");
                }
            }
            // This script element stays open here and is closed by _configMXOptions.
            s.append("<script>\r\n");


            // getThemeConfigs already returns the tag theme when one is given, so when
            // _themeConfig is null theme is null too and no $MX_THEME line is written.
            if (_themeConfig != null) {
                s.append("$MX_THEME=\"" + _themeConfig + "\";\r\n");
            } else if (theme != null) {
                s.append("$MX_THEME=\"" + theme + "\";\r\n");
            }

            s.append("$MX_DEBUGMODE=");
            boolean bDebugMode = false;
            // A non-null MX_DEBUGMODE decides alone; the tag's debugMode counts only when the
            // property is null. Boolean.valueOf is true only for "true" in any case, so "yes"
            // yields false.
            String _debugModeConfig = mxConfig.getMX_DEBUGMODE();
            if (_debugModeConfig != null) {
                bDebugMode = Boolean.valueOf(_debugModeConfig);
            } else if (debugMode != null) {
                bDebugMode = Boolean.valueOf(debugMode);
            }
            s.append(bDebugMode);
            s.append(";\r\n");

            // The tag value is read first and then overwritten by any non-null MX_COMPRESSMODE;
            // the line is written only when the result is true.
            boolean bCompressMode = false;
            String _compressConfig = mxConfig.getMX_COMPRESSMODE();
            if (compressMode != null && compressMode.trim().length() > 0) {
                bCompressMode = Boolean.valueOf(compressMode);
            }
            if (_compressConfig != null) {
                bCompressMode = Boolean.valueOf(_compressConfig);
            }
            if (bCompressMode) {
                s.append("$MX_COMPRESSMODE=");
                s.append(bCompressMode);
                s.append(";\r\n");
            }

            /**
             * 输入标签 themeLoose的值优先级最高,覆盖mx.properties配置文件中的值
             */
            boolean bThemeLoose = false;
            // Either source set to "true" in any case turns looseness on, so a tag "false" cannot
            // switch off a configured "true".
            String _themeLoose = mxConfig.getMX_THEMELOOSE();
            if (themeLoose != null && "true".equalsIgnoreCase(themeLoose)) {
                bThemeLoose = Boolean.valueOf(themeLoose);
            } else if (_themeLoose != null && "true".equalsIgnoreCase(_themeLoose)) {
                bThemeLoose = Boolean.valueOf(_themeLoose);
            }

            if (bThemeLoose) {
                s.append("$MX_THEMELOOSE=");
                s.append(bThemeLoose);
                s.append(";\r\n");
            }

            // Written unquoted, so the property text becomes a script expression; the literal
            // "null" from MxConfig's default is skipped like Java null.
            String _authorization = mxConfig.getMX_AUTHORIZATION();
            if (_authorization != null && !"null".equals(_authorization)) {
                s.append("$MX_AUTHORIZATION=");
                s.append(_authorization);
                s.append(";\r\n");
            }
            s.append("$SERVER_PATH='");
            s.append(serverPath);
            s.append("';\r\n");

            // Order matters: these settings belong inside the open script element, which
            // _configMXOptions closes, and _loadMX's separate script elements must follow it.
            _configUseRelativePath(s);

            _configMXOptions(s);

            _loadMX(s, serverPath, bDebugMode, bCompressMode);

            // The font loader calls jQuery, so it is appended after _loadMX has written the jQuery
            // script element.
            if (ua.indexOf("MSIE") != -1 && ua.indexOf("CHROME") == -1) {
                _loadFontEotInIE(s, ua, serverPath);
            }
            this.script = s.toString();
        } catch (Exception e) {
            e.printStackTrace();
            this.script = "处理mxframework-tag时出错, 参数: theme='" + theme + "', debugMode='"
                    + debugMode + "'";
        }

        return this.script;
    }

    /**
     * Adds the remaining settings, each helper writing its line only when the property differs
     * from its default, then MX_ERRORTYPE whenever non-null, and closes the script element opened
     * in getContent.
     */
    private void _configMXOptions(StringBuffer s) {
        _configI18nLocale(s);

        _configWebletI18n(s);

        _configMXUploadMode(s);

        _configThemePath(s);

        _configTabHideMode(s);

        _configEnableSqlKeyQuery(s);

        String errorType = mxConfig.getMX_ERRORTYPE();
        if (errorType != null) {
            s.append("$MX_ERRORTYPE='");
            s.append(errorType);
            s.append("';\r\n");
        }

        s.append("</script>\r\n");
    }

    /**
     * 配置mx使用的主题存放的相对workspace路径
     *
     * @param s
     */
    private void _configThemePath(StringBuffer s) {
        String themePath = mxConfig.getMX_THEMEPATH();
        // The default path, compared ignoring case, is left out, since the front end is not told
        // about it.
        if (themePath != null && !"~/mx/resources/themes".equalsIgnoreCase(themePath)) {
            s.append("$MX_THEMEPATH='");
            s.append(themePath);
            s.append("';\r\n");
        }
    }

    /**
     * Paths are appended to serverPath directly, so it must end with its separator: "/app/" gives
     * "/app/mx/scripts/lib/jquery.js". Compress mode points the framework at
     * "webGzipTransferHandler/" and ignores bDebugMode; otherwise it is framework.js or
     * framework-debug.js.
     */
    private void _loadMX(StringBuffer s, String serverPath, boolean bDebugMode,
                         boolean bCompressMode) {
        s.append("<script language='javascript' id='$mx-jquery$' src='");
        s.append(serverPath);
        s.append("mx/scripts/lib/jquery.js'></script>\r\n");
        s.append("<script language='javascript' id='$mx-framework$' src='");
        s.append(serverPath);
        if (bCompressMode) {
            s.append("webGzipTransferHandler/");
            s.append("'></script>\r\n");
        } else {
            s.append("mx/scripts/framework");
            s.append(bDebugMode ? "-debug" : "");
            s.append(".js'></script>\r\n");
        }
    }

    private void _configMXUploadMode(StringBuffer s) {
        String uploadModeConfig = mxConfig.getMX_UPLOADMODE();
        // Only an upload mode other than "file" is written.
        if (uploadModeConfig != null && !"file".equalsIgnoreCase(uploadModeConfig)) {
            s.append("$MX_UPLOADMODE='");
            s.append(uploadModeConfig);
            s.append("';\r\n");
        }
    }

    private void _configI18nLocale(StringBuffer s) {
        String localeConfig = mxConfig.getI18N();
        // Only a locale other than zh_CN is written, in single quotes.
        if (localeConfig != null && !"zh_CN".equalsIgnoreCase(localeConfig)) {
            s.append("$MX_LOCALE='");
            s.append(localeConfig);
            s.append("';\r\n");
        }
    }


    private void _configUseRelativePath(StringBuffer s) {
        String useRelativePath = mxConfig.getMX_ENABLE_RP();
        // Written only for "true", so the emitted value is always that text.
        if (useRelativePath != null && "true".equalsIgnoreCase(useRelativePath)) {
            s.append("$MX_USERP=");
            s.append(useRelativePath);
            s.append(";\r\n");
        }
    }


    private void _configTabHideMode(StringBuffer s) {
        String tabHideModeConfig = mxConfig.getMX_TAB_HIDEMODE();
        // Only "hide" is written; any other value, including the default "detach", is left out.
        if (tabHideModeConfig != null && "hide".equalsIgnoreCase(tabHideModeConfig)) {
            s.append("$MX_TAB_HIDEMODE='");
            s.append(tabHideModeConfig);
            s.append("';\r\n");
        }
    }

    private void _configEnableSqlKeyQuery(StringBuffer s) {
        String enableSKQConfig = mxConfig.getMX_ENABLE_SKQ();
        // Only "false" is written; null also fails equalsIgnoreCase and writes nothing.
        if ("false".equalsIgnoreCase(enableSKQConfig)) {
            s.append("$MX_ENABLE_SKQ=");
            s.append(Boolean.valueOf(enableSKQConfig));
            s.append(";\r\n");
        }
    }

    private void _configWebletI18n(StringBuffer s) {
        String enableWebletI18nConfig = mxConfig.getMX_ENABLE_WEBLET_I18N();
        // Same rule as the SKQ option: only an explicit "false" produces a line.
        if ("false".equalsIgnoreCase(enableWebletI18nConfig)) {
            s.append("$MX_ENABLE_WEBLET_I18N=");
            s.append(Boolean.valueOf(enableWebletI18nConfig));
            s.append(";\r\n");
        }
    }

    /**
     * 读取配置中的MX_CHROMEFIRST，值为true时优先使用chrome。
     *
     * @return
     */
    private boolean getChromeConfig() {
        // Null or any text other than "true" gives false.
        String mx_chromefirst = mxConfig.getMX_CHROMEFIRST();
        if ("true".equalsIgnoreCase(mx_chromefirst)) {
            return true;
        }
        return false;
    }

    /**
     * IE下先加载eot字体文件，加载完成后再引入字体样式
     *
     * @param stringBuffer
     * @param ua
     * @param serverPath
     */
    private void _loadFontEotInIE(StringBuffer stringBuffer, String ua, String serverPath) {
        // The stylesheet link is added only in the done callback, so the CSS loads after the EOT
        // request succeeds.
        String fontFile = serverPath + "mx/resources/fonts/pictos.eot";
        String cssFile = serverPath + "mx/resources/fonts/pictos.css";

        stringBuffer.append("<script>\r\n");
        stringBuffer.append("jQuery(document).ready(function() {");
        stringBuffer.append("jQuery.ajax({url: '");
        stringBuffer.append(fontFile);
        stringBuffer.append("',beforeSend: function(xhr) {");
        stringBuffer.append("xhr.overrideMimeType('application/octet-stream');");
        stringBuffer.append("}}).done(function(data){jQuery('<link/>').attr({type:'text/css',rel:'stylesheet'}).attr('href','");
        stringBuffer.append(cssFile);
        stringBuffer.append("').appendTo(jQuery('head'));});});</script>\r\n");
    }

    /**
     * With MX_THEME "a,b", IE 6/7 gets "b" and other agents get the tag theme or else "a". Without
     * a comma the tag theme, if given, replaces the configured one. "a," splits to one item, so it
     * takes the no-comma path.
     */
    private String getThemeConfigs(boolean p_isIE67) {
        String _themeConfig = mxConfig.getMX_THEME();
        String[] _themeConfigs = null;
        if (_themeConfig != null && _themeConfig.indexOf(",") != -1) {
            _themeConfigs = _themeConfig.split(",");
        }

        if (_themeConfigs != null && _themeConfigs.length > 1) {
            if (p_isIE67) {
                _themeConfig = _themeConfigs[1];
            } else {
                if (theme != null) {
                    _themeConfig = theme;
                } else {
                    _themeConfig = _themeConfigs[0];
                }
            }
        } else {
            if (theme != null) {
                _themeConfig = theme;
            }
        }
        return _themeConfig;
    }

    private String getString(Object o) {
        return o != null ? o.toString() : null;
    }
}
