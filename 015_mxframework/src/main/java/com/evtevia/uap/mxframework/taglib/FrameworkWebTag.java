/*
 * Writes, at the start of the tag, the page-head markup that starts the front-end framework. The
 * output is an optional X-UA-Compatible meta tag chosen from the User-Agent, then a script block
 * that sets $MX_ globals, then script tags for jQuery and the framework script, and for IE without
 * Chrome a font-loading script. Settings come from a properties file under WEB-INF, read into one
 * static Properties that all instances share the first time doStartTag finds it unloaded. Most
 * globals are written only when their setting differs from a default. IE6/7 pages whose theme is
 * not "ie67" are redirected to a fallback page instead of getting this output.
 */
package com.evtevia.uap.mxframework.taglib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class FrameworkWebTag extends TagSupport {
	
	/**
	 * Shared by every instance and request; filled by loadProperties and read by each config
	 * helper during doStartTag.
	 */
	private static Properties properties;
	
	//一个web应用只加载一次Properties
	private static boolean hasLoad = false;
	private String debugMode;
	// 启用合并模式(默认false)
	private String compressMode = null;
	/**
	 * Tag attribute used as the theme when the MX_THEME setting has no comma, and as a fallback
	 * when the resolved theme is null.
	 */
	private String theme;

	public final void setDebugMode(String p_debugMode) {
		debugMode = p_debugMode;
	}

	public final void setCompressMode(String p_compressMode) {
		compressMode = p_compressMode;
	}
	
	
	public final void setTheme(String p_theme) {
		theme = p_theme;
	}
	
	
    public int doStartTag() throws JspException {
    	// hasLoad becomes true only after a successful load, so a failed load is tried again on
    	// the next tag.
    	if (!hasLoad) {
    		loadProperties();
    	}
		try {
			HttpServletRequest request = (HttpServletRequest)pageContext.getRequest();
			// Upper-casing lets every later substring test ("MSIE", "CHROME", "TRIDENT") match
			// whatever the case in the header.
			String ua = request.getHeader("User-Agent").toUpperCase();
			String serverPath = getServerRelativePath(request);
			boolean _isIE67 = false;//是否是IE6或IE7
			// A Trident token rules out IE6/7: a header with "MSIE 7.0" and "Trident/7.0" is not
			// counted as IE6/7 and falls through to the later version checks.
			if ((ua.indexOf("MSIE 6")!=-1||ua.indexOf("MSIE 7")!=-1)&&(ua.indexOf("TRIDENT")==-1)){
				_isIE67 = true;
			}
			String _themeConfig=getThemeConfigs(_isIE67);
			//是否chrome优先
			boolean _chromeFirst = getChromeConfig();
			StringBuffer s = new StringBuffer();
			// Branch order matters: the Chrome-first setting wins first, then IE6/7 with a Chrome
			// token, and only otherwise the IE version checks or the redirect.
			if(ua.indexOf("CHROME")>=0 && _chromeFirst) {//chrome内核浏览器替换Render Engine
		    	s.append("<meta http-equiv=\"X-UA-Compatible\" content=\"chrome=1\" />\r\n");
			}else if(_isIE67&&ua.indexOf("CHROME")>=0){
		    	s.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=IE9\" />\r\n");
			}else {
				// IE6/7 is sent to the chromeframe page when its resolved theme is not "ie67";
				// returning here writes no markup at all.
				if(!"ie67".equalsIgnoreCase(_themeConfig) && _isIE67) {
					 HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();  
					 response.sendRedirect(serverPath + "mx/resources/chromeframe/default.htm");
					 return SKIP_BODY;
				}
				if(!_isIE67) {
					 // The tests use "> 0", so a token found at index 0 of the header does not
					 // match.
					 if(ua.indexOf("MSIE 8")>0){     //IE 8.0
						 s.append("<meta http-equiv=\"X-UA-Compatible\"");
					     s.append(" content=\"IE=8;\" />\r\n");
				    }else if(ua.indexOf("MSIE 9")>0) {   //IE 9.0
				    	s.append("<meta http-equiv=\"X-UA-Compatible\"");
				        s.append(" content=\"IE=9;\" />\r\n");
				    }else if(ua.indexOf("MSIE 10")>0) {   //IE 10.0
				    	s.append("<meta http-equiv=\"X-UA-Compatible\"");
				        s.append(" content=\"IE=10;\" />\r\n");
				    }else if(ua.indexOf("MSIE 11")>0) {   //IE 11.0
				    	s.append("<meta http-equiv=\"X-UA-Compatible\"");
				        s.append(" content=\"IE=11;\" />\r\n");
				    }else if (ua.indexOf("MSIE 7")>0||ua.indexOf("MSIE 6")>0) {
				    	s.append("<meta http-equiv=\"X-UA-Compatible\"");
				        s.append(" content=\"IE=edge;\" />\r\n");
				    }
				}
				
			}
			
			// This script block stays open; _configMXOptions appends more globals and closes it.
			s.append("<script>\r\n");
			
			// The theme from configuration comes first; the tag attribute is used only when that
			// is null.
			if(_themeConfig!=null){
				s.append("$MX_THEME=" + "\""+_themeConfig+"\"" + ";\r\n");
			} else if(theme!=null) {
				s.append("$MX_THEME=" + "\""+theme+"\"" + ";\r\n");
			}
			
			s.append("$MX_DEBUGMODE=");
			
			boolean bDebugMode = false;
			// An absent MX_DEBUGMODE key gives "true", so debug mode is on by default.
			String _debugModeConfig =properties.getProperty("MX_DEBUGMODE","true");
			if(_debugModeConfig!=null){//debugMode使用优先级：配置>标签属性
				bDebugMode = Boolean.valueOf(_debugModeConfig);
			}else{
				bDebugMode= Boolean.valueOf(debugMode);
			}
			s.append(bDebugMode);
			s.append(";\r\n");
			
			boolean bCompressMode = false;
			String _compressConfig = properties.getProperty("MX_COMPRESSMODE","false");//compressMode使用优先级：配置>标签属性
			// The attribute is applied first and the config value then overwrites it, so
			// configuration takes priority; an absent key gives "false".
			if (compressMode!=null) {
				bCompressMode = Boolean.valueOf(compressMode);
			}
			if(_compressConfig!=null){
				bCompressMode = Boolean.valueOf(_compressConfig);
			}
			// $MX_COMPRESSMODE is written only when it is true.
			if(bCompressMode){
				s.append("$MX_COMPRESSMODE=");
				s.append(bCompressMode);
				s.append(";\r\n");
			}
			
			s.append("$SERVER_PATH='");
			s.append(serverPath);
			s.append("';\r\n");
			// Both calls must come before _loadMX: they write into the open script block, and
			// _configMXOptions closes it.
			_configUseRelativePath(s);
			_configMXOptions(s);
			
			// The framework scripts follow the globals, so the globals are already set when those
			// scripts load.
			_loadMX(s,serverPath,bDebugMode, bCompressMode);
			//非chrome内核的IE浏览器,加载字体
			if(ua.indexOf("MSIE")!=-1 && ua.indexOf("CHROME") == -1) {
				_loadFontEotInIE(s, ua,serverPath);
			}
			pageContext.getOut().print(s.toString());
		} catch (Exception e) {
			// On any failure the half-built markup is dropped, and the message is printed to
			// stdout and to the page.
			String message = "处理mxframework-tag时出错, 参数: theme='" + theme
				+ "', debugMode='" + debugMode + "' " ;
			System.out.println(message + e.getMessage());
			try {
				pageContext.getOut().print(message + e.getMessage());
			} catch (IOException ioe) {
				// ignore
			}
		}
        return SKIP_BODY;
	}
	
	
	/**
	 * 配置MX选项
	 * @param s
	 */
	private void _configMXOptions(StringBuffer s){
		//i18n国际化配置
		_configI18nLocale(s);
		//配置weblets国际化选项
		_configWebletI18n(s);
		//上传附件方式配置
		_configMXUploadMode(s);
		//框架主题路径
		_configThemePath(s);
		//框架标签选项卡（tab）隐藏模式
		_configTabHideMode(s);
		//是否开启SKQ(SqlKeyQuery)功能
		_configEnableSqlKeyQuery(s);
		
		// getProperty with a default never returns null, so $MX_ERRORTYPE is always written, as
		// 'normal' when the key is absent.
		String errorType=properties.getProperty("MX_ERRORTYPE", "normal");
		if(null!=errorType){
			s.append("$MX_ERRORTYPE='");
			s.append(errorType);
			s.append("';\r\n");
		}
		
		// Closes the script block opened in doStartTag.
		s.append("</script>\r\n");
	}
	
	/**
	 * 框架在前端提供皮肤扩展能力的路径
	 * @param s
	 */
	private void _configThemePath(StringBuffer s){
		// Absent, it is the themes path itself, and $MX_THEMEPATH is not written.
		String themePath=properties.getProperty("MX_THEMEPATH", "~/mx/resources/themes");
		if(null!=themePath && !"~/mx/resources/themes".equalsIgnoreCase(themePath)){
			s.append("$MX_THEMEPATH='");
			s.append(themePath);
			s.append("';\r\n");
		}
	}
	/**
	 * 加载框架核心脚本
	 * @param s
	 * @param serverPath
	 * @param bDebugMode
	 */
	private void _loadMX(StringBuffer s,String serverPath,boolean bDebugMode,boolean bCompressMode){
		
		// jQuery goes first; the font script written later calls jQuery.
		s.append("<script language='javascript' id='$mx-jquery$'");
		s.append(" src='");
		s.append(serverPath);
		s.append("mx/scripts/lib/jquery.js'></script>\r\n");
		
		s.append("<script language='javascript' id='$mx-framework$'");
		s.append(" src='");
		s.append(serverPath);
		// Example: with compression off and debug on, the source is
		// "<serverPath>mx/scripts/framework-debug.js"; with compression on, it is the servlet path
		// whatever the debug setting.
		if(bCompressMode){ //合并模式，加载合并处理后的Js
			s.append("mx/servlets/mxframework");
			s.append("'></script>\r\n");
		}else{
			s.append("mx/scripts/framework");
			s.append(bDebugMode? "-debug":"");
			s.append(".js'></script>\r\n");
		}
	}
	
	/**
	 * 文件上传方式配置
	 * @param s
	 */
	private void _configMXUploadMode(StringBuffer s){
		String uploadModeConfig=properties.getProperty("MX_UPLOADMODE", "file");
		// Written only when the mode is not "file" (case ignored).
		if(null!=uploadModeConfig && !"file".equalsIgnoreCase(uploadModeConfig)){
			s.append("$MX_UPLOADMODE='");
			s.append(uploadModeConfig);
			s.append("';\r\n");
		}
	}
	
	/**
	 * 国际化配置
	 * @param s
	 */
	private void _configI18nLocale(StringBuffer s){
		String localeConfig=properties.getProperty("I18N", "zh_CN");
		// A locale is written only when it differs from zh_CN (case ignored).
		if(null!=localeConfig && !"zh_CN".equalsIgnoreCase(localeConfig)){
			s.append("$MX_LOCALE='");
			s.append(localeConfig);
			s.append("';\r\n");
		}
	}
	
	/**
	 * 配置是否使用相对路径
	 * @param s
	 */
	private void _configUseRelativePath(StringBuffer s){
		// No default: $MX_USERP is written only when the key is "true" in any case, and the value
		// is copied as given, e.g. TRUE.
		String useRelativePath=properties.getProperty("MX_ENABLE_RP");
		if(null!=useRelativePath && "true".equalsIgnoreCase(useRelativePath)){
			s.append("$MX_USERP=");
			s.append(useRelativePath);
			s.append(";\r\n");
		}
	}
	
	/**
	 * 配置框架标签选项卡（tab）隐藏模式（Hide Mode：hide,detach）
	 * @param s
	 */
	private void _configTabHideMode(StringBuffer s){
		String tabHideModeConfig = properties.getProperty("MX_TAB_HIDEMODE", "detach");

		// Only "hide" is written; "detach" or any other value leaves $MX_TAB_HIDEMODE unset.
		if(null != tabHideModeConfig && "hide".equalsIgnoreCase(tabHideModeConfig)){
			s.append("$MX_TAB_HIDEMODE='");
			s.append(tabHideModeConfig);
			s.append("';\r\n");
		}
	}
	/**
	 * 是否开启SKQ(SqlKeyQuery)功能
	 * @param s
	 */
	private void _configEnableSqlKeyQuery(StringBuffer s){
		String enableSKQConfig = properties.getProperty("MX_ENABLE_SKQ", "true");
		// Written only when disabled, so the emitted value is always false.
		if("false".equalsIgnoreCase(enableSKQConfig)){
			s.append("$MX_ENABLE_SKQ=");
			s.append(Boolean.valueOf(enableSKQConfig));
			s.append(";\r\n");
		}
	}
	/**
	 * 对weblets模块进行国际化处理
	 * @param s
	 */
	private void _configWebletI18n(StringBuffer s){
		String enableWebletI18nConfig = properties.getProperty("MX_ENABLE_WEBLET_I18N", "true");
		// As with SKQ, only an explicit "false" is written.
		if("false".equalsIgnoreCase(enableWebletI18nConfig)){
			s.append("$MX_ENABLE_WEBLET_I18N=");
			s.append(Boolean.valueOf(enableWebletI18nConfig));
			s.append(";\r\n");
		}
	}
	
	private boolean getChromeConfig(){
		// An absent key gives false, and only "true" in any case enables it.
		String mx_chromefirst = properties.getProperty("MX_CHROMEFIRST","false");
		return "true".equalsIgnoreCase(mx_chromefirst);
	}
	/**
	 * IE下加载字体
	 * @param s
	 * @param ua
	 * @param serverPath
	 */
	private void _loadFontEotInIE(StringBuffer s,String ua,String serverPath){

        // The script first fetches the .eot as raw bytes through ajax, then adds the stylesheet
        // link once that request is done.
        String fontFile = serverPath + "mx/resources/fonts/pictos.eot";
        String cssFile = serverPath + "mx/resources/fonts/pictos.css";
        
        s.append("<script>\r\n");
        s.append("jQuery(document).ready(function() {");
        s.append("jQuery.ajax({url: '");
        s.append(fontFile);
        s.append("',beforeSend: function(xhr) {");
        s.append("xhr.overrideMimeType('application/octet-stream');");
        s.append("}}).done(function(data){jQuery('<link/>').attr({type:'text/css',rel:'stylesheet'}).attr('href','");
        s.append(cssFile);
        s.append("').appendTo(jQuery('head'));});});</script>\r\n");

	}
	
	private String getThemeConfigs(boolean p_isIE67)
	{
		String _themeConfig =properties.getProperty("MX_THEME","aero,ie67");		// IE6、IE7取逗号后的主题，其他取逗号前的主题
		String[] _themeConfigs = null;
		// Only a value that contains a comma is split; "a,b,c" gives three parts, of which only
		// the first two are used.
		if(_themeConfig!=null&&_themeConfig.indexOf(",") != -1){
			_themeConfigs = _themeConfig.split(",");
		}
		if(_themeConfigs!=null&&_themeConfigs.length > 1){
			if(p_isIE67){
				_themeConfig = _themeConfigs[1];
				}else {
				_themeConfig = _themeConfigs[0];
				}
		}else {
			// Without a comma the tag's theme attribute, if set, replaces the config value;
			// otherwise the config value is returned unchanged.
			if(theme!=null){
				_themeConfig = theme;
			}
		}	
		return _themeConfig;
	}
	
    @Override
    public int doEndTag() throws JspException {
        // Delegates to TagSupport, which continues with the rest of the page.
        return super.doEndTag();
    }    
	
    /**
     * Clears the three tag attributes; the shared properties stay loaded.
     */
    public void release() {
    	debugMode = null;
		theme = null;
		compressMode = null;
    }
    
 // 加载配置项
    private void loadProperties() {
    	// A new Properties object is assigned before loading, so after a failed load the lookups
    	// get their defaults; errors are only printed.
    	properties = new Properties();   
		// Resolves to WEB-INF/configuration/platformconfig.properties on disk.
		String web_inf = pageContext.getServletContext().getRealPath("/WEB-INF/");
		try {
			properties.load(new FileInputStream(new File(web_inf, "configuration/platformconfig.properties")));
			hasLoad = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
	 * 获取相对路径（包含相对contextRoot）
	 * @param request HttpServletRequest
	 * @return 相对路径
	 */
	private String getServerRelativePath(HttpServletRequest request) {
		String l_appPath = getRootUrl(request);
		int lastSlashPos = l_appPath.lastIndexOf("/");
		// 已到appContext上级目录
		if (lastSlashPos <= 7) {
			return "/";
		}
		return l_appPath.substring(lastSlashPos) + "/";
	}

	/**
	 * 获取rootUrl(包含contextRoot)
	 * @param request HttpServletRequest
	 * @return rootUrl
	 */
	private String getRootUrl(HttpServletRequest request) {
		int port = request.getServerPort();
		StringBuffer sb = new StringBuffer();
		sb.append(request.getScheme());
		sb.append("://");
		sb.append(request.getServerName());
		// Only port 80 is left out; any other, including 443, is appended.
		if (80 != port) {
			sb.append(":");
			sb.append(port);
		}
		sb.append(request.getContextPath());
		return sb.toString();
	}

}
