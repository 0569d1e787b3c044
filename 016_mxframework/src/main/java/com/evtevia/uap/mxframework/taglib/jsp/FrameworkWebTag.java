/*
 * Renders the framework bootstrap markup for a JSP page. The first tag start loads
 * platformconfig.properties from the web root into a static Properties object that all instances
 * share. Each start then reads the User-Agent. It either redirects old IE to a chromeframe page or
 * writes an X-UA-Compatible hint. Next it writes a script block of $MX_ globals, taken mostly from
 * that file and sometimes from tag attributes, followed by script tags for jQuery and the
 * framework, and for IE a font loader. The helpers all append in order to one StringBuffer, which
 * is printed once at the end.
 */
package com.evtevia.uap.mxframework.taglib.jsp;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * MX Framework 的初始化标签
 * 
 */
public class FrameworkWebTag extends TagSupport {

    /**
     * 是否启用debug模式
     */
    private String debugMode;
    
    /**
     * 是否启用gzip模式
     */
    private String compressMode = null;

    /**
     * 主题
     */
    private String theme;
    
    /**
     * 是否启用主题松散装载模式
     */
    private String themeLoose;

    /**
     * 
     * 读取到的配置信息组合
     */
    private static Properties properties;

    /**
     * properties 是否已经加载
     */

    private static volatile boolean hasLoad = false;

    /**
     * 设置是否启用debug模式
     * 
     * @param p_debugMode
     *            是否启用debug模式
     */
    public final void setDebugMode(String p_debugMode) {

        this.debugMode = p_debugMode;
    }
    
    /**
     * 
     * 设置是否启用gzip模式
     *
     * @param p_compressMode  是否启用gzip模式
     */
    public final void setCompressMode(String p_compressMode) {

        this.compressMode = p_compressMode;
    }

    /**
     * 设置主题
     * 
     * @param p_theme
     *            主题风格
     */
    public final void setTheme(String p_theme) {

        this.theme = p_theme;
    }
    
    /**
     * 
     * 主题松散模式装载
     *
     * @param themeLoose
     */
    public void setThemeLoose(String themeLoose) {
        this.themeLoose = themeLoose;
    }

    /**
     * Process the start tag.
     * 
     * @exception JspException
     *                if a JSP exception has occurred
     */
    public int doStartTag() throws JspException {

        // The properties are static and shared by every tag instance, so the file is read once.
        // hasLoad becomes true only after a successful load, so a failed load is retried on the
        // next request. One request loads at a time, so a late loader cannot empty the loaded
        // properties.
        if (!hasLoad) {
            synchronized (FrameworkWebTag.class) {
                if (!hasLoad) {
                    this.loadProperties();
                }
            }
        }

        // Any exception while building the output is caught below, so nothing is printed for this
        // tag. This includes a request with no User-Agent header, since getHeader then returns
        // null.
        try {
            HttpServletRequest request =
                    (HttpServletRequest) pageContext.getRequest();
            // Upper-casing lets the later checks match tokens such as MSIE, TRIDENT and CHROME
            // whatever their case.
            String ua = request.getHeader("User-Agent").toUpperCase();

            String serverPath = this.getServerRelativePath(request);
            
            boolean _isIE67 = false;
            // An agent that reports MSIE 6 or 7 together with a TRIDENT token is not counted as IE
            // 6/7.
            if((ua.indexOf("MSIE 6") != -1 || ua.indexOf("MSIE 7") != -1) 
                    && (ua.indexOf("TRIDENT") == -1)) {
                _isIE67 = true;
            }
            // With the default MX_THEME of aero,ie67, IE 6/7 resolves to ie67 here, so such
            // browsers stay on the page rather than being redirected.
            String _themeConfig = this.getThemeConfigs(_isIE67);
            boolean _chromeFirst = this.getChromeConfig();
            
            StringBuffer s = new StringBuffer();
            
            // The branches are tried in order. A Chrome agent with MX_CHROMEFIRST true gets
            // chrome=1. IE 6/7 with a Chrome token gets IE=Edge,chrome=IE9. Other IE 6/7 is
            // redirected unless its theme is ie67. Everything that is not IE 6/7 gets a version
            // hint. IE 6/7 on the ie67 theme gets no meta tag.
            if (ua.indexOf("CHROME") >= 0 && _chromeFirst) {
                s.append("<meta http-equiv=\"X-UA-Compatible\" content=\"chrome=1\" />\r\n") ;
            } else if (_isIE67 && ua.indexOf("CHROME") >= 0) {
                s.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=IE9\" />\r\n") ;
            } else if(!"ie67".equalsIgnoreCase(_themeConfig) && _isIE67){
                HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
                // The target is the context path with CR and LF removed by filter, followed by the
                // chromeframe page, e.g. /app/mx/resources/chromeframe/default.htm.
                response.sendRedirect(new StringBuilder(this.filter(serverPath))
                        .append("mx/resources/chromeframe/default.htm").toString());

                // Returning here means none of the markup is written for the redirected request.
                return SKIP_BODY;
            } else if(!_isIE67){
                
                // For example an agent containing MSIE 9.0 gets IE=9, and Firefox gets no meta
                // tag. The final MSIE 7/6 branch is reached only when TRIDENT is also present,
                // because otherwise the agent would count as IE 6/7 and skip this block.
                if (ua.indexOf("MSIE 8") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"")
                            .append(" content=\"IE=8;\" />\r\n");
                } else if (ua.indexOf("MSIE 9") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"")
                            .append(" content=\"IE=9;\" />\r\n");
                } else if (ua.indexOf("MSIE 10") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"")
                            .append(" content=\"IE=10;\" />\r\n");
                } else if (ua.indexOf("MSIE 11") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"")
                            .append(" content=\"IE=11;\" />\r\n");
                } else if (ua.indexOf("MSIE 7") > 0
                        || ua.indexOf("MSIE 6") > 0) {
                    s.append("<meta http-equiv=\"X-UA-Compatible\"")
                            .append(" content=\"IE=edge;\" />\r\n");
                }
                
            }
            
            // This script block stays open here and is closed by _configMXOptions, so every global
            // below must be appended before that call and the script tags after it.
            s.append("<script>\r\n");
            
            // getThemeConfigs already folds the theme attribute into its result, so the value
            // written here is the resolved theme.
            if (_themeConfig != null) {
                s.append(new StringBuilder("$MX_THEME=\"")
                        .append(_themeConfig)
                        .append("\";\r\n").toString());
            } else if (this.theme != null) {
                s.append(new StringBuilder("$MX_THEME=\"")
                        .append(this.theme)
                        .append("\";\r\n").toString());
            }

            s.append("$MX_DEBUGMODE=");

            // 优先使用配置文件中配置的debug状态
            boolean bDebugMode = false;

            // MX_DEBUGMODE defaults to true when absent, and any value other than a
            // case-insensitive true gives false. The same flag later picks framework-debug.js in
            // _loadMX.
            String _debugModeConfig =
                    properties.getProperty("MX_DEBUGMODE", "true");
            
            if (_debugModeConfig != null) {
                bDebugMode = Boolean.valueOf(_debugModeConfig);
            } else {
                bDebugMode = Boolean.valueOf(this.debugMode);
            }

            s.append(bDebugMode);
            s.append(";\r\n");

            // 是否启用gzip方式传输
            boolean bCompressMode = false;
            
            //配置文件取
            String _compressConfig =
                    properties.getProperty("MX_COMPRESSMODE", "false");
            //参数取
            if (this.compressMode != null) {
                bCompressMode = Boolean.valueOf(this.compressMode);
            }
            //配置文件值优于参数值
            if (_compressConfig != null) {
                // The configuration value, default false, overwrites the attribute. For example
                // compressMode="true" with MX_COMPRESSMODE absent still ends up false.
                bCompressMode = Boolean.valueOf(_compressConfig);
            }
            
            // The global is written only when compression is on, and the same flag makes _loadMX
            // fetch the framework through the gzip handler.
            if (bCompressMode) {
                s.append("$MX_COMPRESSMODE=");
                s.append(bCompressMode);
                s.append(";\r\n");
            }
            
            // 主题的松散装载模式
            boolean bThemeLoose = false;
            
            // themeLoose参数或配置项为true时启用松散装载
            String _themeLoose = properties.getProperty("MX_THEMELOOSE", "false");

            // Either source can switch loose loading on, the attribute first and then
            // MX_THEMELOOSE. Neither can switch it off when the other says true.
            if(this.themeLoose != null 
                    && "true".equalsIgnoreCase(this.themeLoose)) {
                bThemeLoose = Boolean.valueOf(this.themeLoose);
            } else if(_themeLoose != null && "true".equalsIgnoreCase(_themeLoose)) {
                bThemeLoose = Boolean.valueOf(_themeLoose);
            }
            
            if(bThemeLoose) {
                s.append("$MX_THEMELOOSE=");
                s.append(bThemeLoose);
                s.append(";\r\n");
            }
            
            //用户鉴权信息
            String _authorization = properties.getProperty("MX_AUTHORIZATION", null);
            // The value is written unquoted, as a raw script expression. The literal text null is
            // treated as absent.
            if(_authorization != null && !"null".equals(_authorization) ){
                s.append("$MX_AUTHORIZATION=").append(_authorization);
                s.append(";\r\n");
            }
           
          
            // The server path always ends with a slash, e.g. /app/, or just / for a root context.
            s.append("$SERVER_PATH='");
            s.append(serverPath);
            s.append("';\r\n");
            
            //读取platformconfig配置的是否使用相对寻址的配置项 ，默认为false
            this._configUseRelativePath(s);
            //配置额外的mx相关的配置
            this._configMXOptions(s);
            //加载mx框架脚本
            this._loadMX(s, serverPath, bDebugMode, bCompressMode);

            //ie下加载font的eot文件
            if (ua.indexOf("MSIE") != -1 && ua.indexOf("CHROME") == -1) {
                // Only IE agents without a Chrome token get the font loader script.
                this._loadFontEotInIE(s, ua, serverPath);
            }
            
            // Printing once at the end means a failure at any earlier step leaves no partial
            // markup in the page.
            pageContext.getOut().print(s.toString());
        } catch (Exception e) {
            // The error is only written to standard output and the tag still returns SKIP_BODY, so
            // the page goes on rendering without this markup.
            String message =
                    new StringBuilder("处理mxframework-tag时出错, 参数: theme='")
                            .append(this.theme)
                            .append("', debugMode='")
                            .append(this.debugMode)
                            .append("' ")
                            .toString();
            System.out.println(new StringBuilder(message).append(e.getMessage())
                    .toString());
        }

        return SKIP_BODY;
    }
    
    /**
     * Appends the remaining globals and then closes the script block opened in doStartTag.
     * $MX_ERRORTYPE is always written, as normal when unset.
     */
    private void _configMXOptions(StringBuffer s) {
        this._configI18nLocale(s);
        this._configWebletI18n(s);
        this._configMXUploadMode(s);
        this._configThemePath(s);
        this._configTabHideMode(s);
        this._configEnableSqlKeyQuery(s);
        //异常信息弹出窗的类型,默认normal
        String errorType =
                properties.getProperty("MX_ERRORTYPE", "normal");
        if (errorType != null) {
            s.append("$MX_ERRORTYPE='");
            s.append(errorType);
            s.append("';\r\n");
        }
        s.append("</script>\r\n");
    }
    
    private void _configThemePath(StringBuffer s) {
        //指定theme文件夹,默认为~/mx/resources/themes
        String themePath =
                properties.getProperty("MX_THEMEPATH", "~/mx/resources/themes");
        // Written only when the path differs from the default, compared ignoring case.
        if (themePath != null && !"~/mx/resources/themes".equalsIgnoreCase(themePath)) {
            s.append("$MX_THEMEPATH='");
            s.append(themePath);
            s.append("';\r\n");
        }
    }
    
    /**
     * jQuery is written first so that the framework script after it can use it. With compression
     * on, the framework source is serverPath plus webGzipTransferHandler/. Otherwise, for a server
     * path of /app/ with debug on, it is /app/mx/scripts/framework-debug.js.
     */
    private void _loadMX(StringBuffer s, String serverPath, boolean bDebugMode, boolean bCompressMode) {
        //加载jquery类库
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
        //附件上传模式,默认为file
        String uploadModeConfig =
                properties.getProperty("MX_UPLOADMODE", "file");
        // Only a non-default mode is written; file in any case leaves $MX_UPLOADMODE unset.
        if (uploadModeConfig != null && !"file".equalsIgnoreCase(uploadModeConfig)) {
            s.append("$MX_UPLOADMODE='");
            s.append(uploadModeConfig);
            s.append("';\r\n");
        }
    }
    
    private void _configI18nLocale(StringBuffer s) {
        // 指定国际化语言信息,默认为zh_CN
        String localeConfig = properties.getProperty("I18N", "zh_CN");
        // Only a locale other than zh_CN, ignoring case, is written, e.g. en_US gives
        // $MX_LOCALE='en_US'.
        if (localeConfig != null 
                && !"zh_CN".equalsIgnoreCase(localeConfig)) {
            s.append("$MX_LOCALE='");
            s.append(localeConfig);
            s.append("';\r\n");
        }
    }
    
    private void _configUseRelativePath(StringBuffer s) {
        //配置是否启用相对路径寻址.默认为false.
        String useRelativePath = properties.getProperty("MX_ENABLE_RP");
        // There is no default here, so an absent key gives null and nothing is written. A value
        // such as TRUE is written as-is and unquoted.
        if (useRelativePath != null 
                && "true".equalsIgnoreCase(useRelativePath)) {
            s.append("$MX_USERP=");
            s.append(useRelativePath );
            s.append(";\r\n");
        }
    }
    
    private void _configTabHideMode(StringBuffer s){
        //指定tab切换时的hideMode为hide或者为默认的detach
        String tabHideModeConfig =
                properties.getProperty("MX_TAB_HIDEMODE", "detach");
        // Only hide is written; detach or any other value leaves the global unset.
        if (tabHideModeConfig != null 
                && "hide".equalsIgnoreCase(tabHideModeConfig)) {
            s.append("$MX_TAB_HIDEMODE='");
            s.append(tabHideModeConfig);
            s.append("';\r\n");
        }
    }
    
    private void _configEnableSqlKeyQuery(StringBuffer s){
        //配置非法字符是否启用
        String  enableSKQConfig =
                properties.getProperty("MX_ENABLE_SKQ", "true");
        // Written only to disable, as $MX_ENABLE_SKQ=false. Absent or any other value leaves the
        // feature at its script-side default.
        if ("false".equalsIgnoreCase(enableSKQConfig)) {
            s.append("$MX_ENABLE_SKQ=");
            s.append(Boolean.valueOf(enableSKQConfig));
            s.append(";\r\n");
        }
    }
    
    /**
     * 设置是否启用Weblet资源文件国际化
     * @param s
     */
    private void _configWebletI18n(StringBuffer s){
        String  enableWebletI18nConfig =
                properties.getProperty("MX_ENABLE_WEBLET_I18N", "true");
        // As with the SKQ flag, only a case-insensitive false is written out.
        if ("false".equalsIgnoreCase(enableWebletI18nConfig)) {
            s.append("$MX_ENABLE_WEBLET_I18N=");
            s.append(Boolean.valueOf(enableWebletI18nConfig));
            s.append(";\r\n");
        }
    }

    private boolean getChromeConfig() {

        String mx_chromefirst = properties.getProperty("MX_CHROMEFIRST", "false");
        
        // Only a case-insensitive true turns the chrome=1 hint on; an absent key means false.
        return "true".equalsIgnoreCase(mx_chromefirst);
    }

    /**
     * Writes its own script that, once the document is ready, requests pictos.eot as raw bytes.
     * Only after that request succeeds does it append a link to pictos.css to the head.
     */
    private void _loadFontEotInIE(StringBuffer s, String ua, String serverPath) {
        String fontFile =
                new StringBuilder(serverPath)
                        .append("mx/resources/fonts/pictos.eot").toString();
        String cssFile =
                new StringBuilder(serverPath)
                        .append("mx/resources/fonts/pictos.css").toString();
        s.append("<script>\r\n");

        s.append("jQuery(document).ready(function() {");
        s.append("jQuery.ajax({url: '");
        s.append(fontFile);
        s.append("',");
        s.append("beforeSend: function(xhr) {");
        s.append("xhr.overrideMimeType('application/octet-stream');");
        s.append("}");
        s.append("}).");
        s.append("done(function(data){");
        s.append("jQuery('<link/>')");
        s.append(".attr({type:'text/css',rel:'stylesheet'})");
        s.append(".attr('href','");
        s.append(cssFile);
        s.append("').appendTo(jQuery('head'));");
        s.append("});");
        s.append("});</script>\r\n");
    }
    
    /**
     * Resolves the theme from MX_THEME, default aero,ie67. In a comma list, IE 6/7 always takes
     * the second entry, and others take the theme attribute or else the first entry. Example:
     * aero,ie67 with theme=blue gives blue for Chrome and ie67 for IE 6. A single value such as
     * aero is replaced by the attribute when that is set.
     */
    private String getThemeConfigs(boolean p_isIE67) {
        //取theme配置
        String _themeConfig = properties.getProperty("MX_THEME", "aero,ie67");
        String [] _themeConfigs = null;
        if(_themeConfig != null 
                && _themeConfig.indexOf(",") != -1) {
            _themeConfigs = _themeConfig.split(",");
        }
        
        //多主题
        if(_themeConfigs != null 
                && _themeConfigs.length > 1) {
            
            if(p_isIE67 ){
                _themeConfig = _themeConfigs[1];
            } else if(this.theme != null) {
                _themeConfig = this.theme;
            } else {
                _themeConfig = _themeConfigs[0];
            }
        } else if(this.theme != null){
            //修改theme属性(tag)
            _themeConfig = this.theme;
        }
        
        return _themeConfig;
    }

    /**
     * Process the end tag.
     * 
     * @exception JspException
     *                if a JSP exception has occurred
     */
    @Override
    public int doEndTag() throws JspException {

        // TagSupport's end handling lets the rest of the page be evaluated.
        return super.doEndTag();
    }

    /**
     * Release all allocated resources.
     */
    public void release() {

        // Clears these attribute fields so that a reused instance does not keep their values.
        this.debugMode = null;
        this.theme = null;
        this.compressMode = null;
    }

    private void loadProperties() {

        // A fresh empty instance replaces the shared one before the read. If the file cannot be
        // read, every lookup falls back to its default and hasLoad stays false, so the next tag
        // start tries again.
        properties = new Properties();
        // getRealPath can return null, for example when the application is not unpacked to disk.
        // The web root is then derived from the classpath root.
        String webRoot = this.pageContext.getServletContext().getRealPath("/");
        if(webRoot == null) {
            webRoot = this.getAbsolutePathByClass();
        }
        FileInputStream fs = null;
        try {
            fs =
                    new FileInputStream(new StringBuilder(webRoot)
                            .append("/WEB-INF/configuration/platformconfig.properties")
                            .toString());
            properties.load(fs);
            hasLoad = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    
    /**
     * Drops the leading slash and the WEB-INF/classes suffix, collapses slashes and turns %20 into
     * a space. It adds a leading slash back unless the path starts with a drive letter, and always
     * ends it with one. Example: /srv/app/WEB-INF/classes/ becomes /srv/app/, and
     * /C:/srv/app/WEB-INF/classes/ becomes C:/srv/app/.
     */
    private String getAbsolutePathByClass() {
    	String webPath = this.getClass().getResource("/").getPath().replaceAll("^\\/", "");
    	
    	webPath = webPath.replaceAll("[\\\\\\/]WEB-INF[\\\\\\/]classes[\\\\\\/]?", "/");
    	webPath = webPath.replaceAll("[\\\\\\/]+", "/");
    	webPath = webPath.replaceAll("%20", " ");
    	if(!webPath.matches("^[a-zA-Z]:.*?$")) {
    		webPath = new StringBuilder("/").append(webPath).toString();
    	}
    	webPath = new StringBuilder(webPath).append("/").toString();
    	webPath = webPath.replaceAll("[\\\\\\/]+", "/");
    	
    	
    	return webPath;
    }
    
    private String getServerRelativePath(HttpServletRequest request) {

        String l_appPath = this.getRootUrl(request);

        int lastSlashPos = l_appPath.lastIndexOf("/");
        // 上下文为根目录
        if (lastSlashPos <= 7) {
            return "/";

        } else {
            // 结尾补"/"
            return new StringBuilder(l_appPath.substring(lastSlashPos)).append("/").toString();
        }
    }
    
    private String getRootUrl(HttpServletRequest request) {

        int port = request.getServerPort();
        StringBuffer sb = new StringBuffer();
        sb.append(request.getScheme());
        sb.append("://");
        sb.append(request.getServerName());

        if (80 != port) {
            sb.append(":");
            sb.append(port);
        }

        sb.append(request.getContextPath());

        return sb.toString();
    }
    
    /**
     * Removes carriage returns and line feeds so that the value stays on one line in the redirect
     * header; null is returned as null.
     */
    private String filter(String value) {
        if (value == null) {
            return (null);
        }

        StringBuffer result = new StringBuffer();

        // 去掉换行和回车字符
        for (int i = 0; i < value.length(); ++i) {
            switch (value.charAt(i)) {
                case '\r' :
                case '\n' :
                    break;
                default :
                    result.append(value.charAt(i));
            }
        }
        return (result.toString());
    }
}
