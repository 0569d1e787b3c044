/*
 * JSP tag that writes the page head for the MX framework: an X-UA-Compatible meta chosen from the
 * User-Agent, one inline script that defines $MX_* globals, then script tags that load jQuery and
 * the framework. Settings come from the session-scoped MxConfig data and from PlatformConfigUtil,
 * combined with the tag attributes. doStartTag loads the config into mxConfigData before any
 * helper reads it. IE6/7 browsers with neither the ie67 theme nor Chrome are redirected instead of
 * getting output. Errors are logged and their message is printed into the page.
 */
package com.evtevia.uap.mxframework.taglib;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.kernel.httpservice.adaptor.ModuleHttpServletRequestAdaptor;
import com.evtevia.uap.mxframework.config.MxConfig;
import com.evtevia.uap.mxframework.config.MxConfigData;
import com.evtevia.uap.mxframework.taglib.utils.MXUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * MXFramework-Tag
 */
public class FrameworkTag extends TagSupport {

	private static final Log log = LogFactory.getLog(FrameworkTag.class);

	private String debugMode;
	private String compressMode = null;
	private String theme;
	
	/**
	 * Reloaded at the start of each doStartTag; the helper methods read it, so they must not run
	 * before that.
	 */
	private MxConfigData mxConfigData = null;

	public FrameworkTag() {
		super();
	}

	public final void setDebugMode(final String debugModeValue) {
		debugMode = debugModeValue;
	}

	public final void setCompressMode(final String compressModeValue) {
		compressMode = compressModeValue;
	}

	public final void setTheme(final String themeValue) {
		theme = themeValue;
	}

	public int doStartTag() throws JspException {

		try {
			log.info("start FrameworkTag.");
			
			mxConfigData = MxConfig.getMxConfig(pageContext.getSession());

			final ModuleHttpServletRequestAdaptor requestAdaptor = (ModuleHttpServletRequestAdaptor) pageContext
					.getRequest();

			String ua = requestAdaptor.getHeader("User-Agent").toUpperCase();

			String serverPath = MXUtils.getServerRelativePath(requestAdaptor);

			boolean _isIE67 = false;
			// After upper-casing, a UA that reports MSIE 6 or 7 together with a Trident token is
			// not counted as IE6/7, so it falls through to the version branches below.
			if ((ua.indexOf("MSIE 6") != -1 || ua.indexOf("MSIE 7") != -1)
					&& ua.indexOf("TRIDENT") == -1) {
				_isIE67 = true;
			}
			String _themeConfig  = getThemeConfigs(_isIE67);
			boolean _chromeFirst = getChromeConfig();
			StringBuffer s = new StringBuffer();

			// The first match wins: Chrome with MX_CHROMEFIRST set, then an IE6/7 UA that also
			// names Chrome, then any other browser or IE6/7 on the ie67 theme; the remaining IE6/7
			// case is redirected.
			if (ua.indexOf("CHROME") >= 0 && _chromeFirst) {
				s
						.append("<meta http-equiv=\"X-UA-Compatible\" content=\"chrome=1\" />\r\n");
			} else if (_isIE67 && ua.indexOf("CHROME") >= 0) {
				// 兼容谷歌浏览器内嵌IE
				s
						.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=Edge,chrome=IE9\" />\r\n");
			} else if ("ie67".equalsIgnoreCase(_themeConfig) || !_isIE67) {
				if (_isIE67) {
					// IE6、IE7使用ie67主题时不输出兼容性meta
				} else if (ua.indexOf("MSIE 8") > 0) {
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
				} else if (ua.indexOf("MSIE 7") > 0 || ua.indexOf("MSIE 6") > 0) {
					// Reached by UAs that report MSIE 6 or 7 together with Trident, because plain
					// IE6/7 never enters this branch; they get IE=edge.
					s.append("<meta http-equiv=\"X-UA-Compatible\"");
					s.append(" content=\"IE=edge;\" />\r\n");
				}
			} else {

				HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
				// The redirect target is resolved against the server relative path, and returning
				// here writes nothing into the page.
				response.sendRedirect(serverPath
						+ "mx/resources/chromeframe/default.htm");

				// 直接跳转不需要将下面的程序输出到前台
				return SKIP_BODY;
			}

			s.append("<script>\r\n");
			if (_themeConfig != null) {
				s.append("$MX_THEME=\"" + _themeConfig + "\";\r\n");
			} else if (theme != null) {
				s.append("$MX_THEME=\"" + theme + "\";\r\n");
			}
			s.append("$MX_DEBUGMODE=");
			boolean bDebugMode = false;
			String _debugModeConfig = mxConfigData
					.getString("MX_DEBUGMODE");
			log.info("_debugModeConfig:" + _debugModeConfig);
			// A configured MX_DEBUGMODE overrides the attribute; Boolean.valueOf yields false for
			// null or for any text other than true, ignoring case.
			if (_debugModeConfig != null) {
				bDebugMode = Boolean.valueOf(_debugModeConfig);
			} else {
				bDebugMode = Boolean.valueOf(debugMode);
			}
			s.append(bDebugMode);
			s.append(";\r\n");

			boolean bCompressMode = false;
			String _compressConfig = mxConfigData
					.getString("MX_COMPRESSMODE");
			log.info("_compressConfig:" + _compressConfig);
			// This is the opposite order to debug mode: the attribute is applied first and a
			// configured MX_COMPRESSMODE then overwrites it. A false result is never written out.
			if (compressMode != null) {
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
			s.append("$SERVER_PATH='");
			s.append(serverPath);
			s.append("';\r\n");

			// Must stay between the opening script tag and _configMXOptions, because
			// _configMXOptions closes that tag; _loadMX then adds separate script tags.
			_configUseRelativePath(s);
			_configMXOptions(s);
			_loadMX(s, serverPath, bDebugMode, bCompressMode);

			// 在IE下需要加载iconfont字体文件(pictos)
			if (ua.indexOf("MSIE") != -1 && ua.indexOf("CHROME") == -1) {
				// Only IE UAs without Chrome get the icon font loader, and it is written after the
				// framework tags because the loader calls jQuery.
				_loadFontEotInIE(s,ua,serverPath);
				
			}

			pageContext.getOut().print(s.toString());
			
		} catch (Exception e) {
			
			final String message = "处理mxframework-tag时出错, 参数: theme='" + theme
					+ "', debugMode='" + debugMode + "'";
			
			log.error(message, e);
			
			try {
				
				// The exception text is appended to the message so that the failure shows in the
				// rendered page.
				pageContext.getOut().print(message + e.getMessage());	
				
			} catch (IOException ioe) {
				
			}
		}

		return SKIP_BODY;
	}

	/**
	 * 对MX选项进行配置，如：国际化、weblet国际化、错误信息提示方式、上传模式、主题路径、tab
	 * 的hide加载等等
	 * 
	 * @param s
	 */
	private void _configMXOptions(StringBuffer s) {

		// 配置国际化
		_configI18nLocale(s);

		// 配置weblet组件国际化
		_configWebletI18n(s);

		// 配置mx上传模式
		_configMXUploadMode(s);

		// 配置主题路径
		_configThemePath(s);

		// 配置tab卡加载模式
		_configTabHideMode(s);

		// 配置SQL关键字查询开关
		_configEnableSqlKeyQuery(s);

		// 配置错误信息
		String errorType = mxConfigData.getString("MX_ERRORTYPE");
		if (null != errorType) {
			s.append("$MX_ERRORTYPE='");
			s.append(errorType);
			s.append("';\r\n");
		}

		s.append("</script>\r\n");

	}

	/**
	 * 配置MX主题所在路径（非默认路径时输出）
	 * 
	 * @param s
	 */
	private void _configThemePath(StringBuffer s) {
		String themePath = mxConfigData.getString("MX_THEMEPATH");
		// Written only when set to something other than the default path, compared ignoring case.
		if (null != themePath && !"~/mx/resources/themes".equalsIgnoreCase(themePath)) {
			s.append("$MX_THEMEPATH='");
			s.append(themePath);
			s.append("';\r\n");
		}
	}

	/**
	 * 加载jquery和mxframework
	 * 
	 * @param s
	 * @param serverPath
	 * @param bDebugMode
	 * @param bCompressMode
	 */
	private void _loadMX(StringBuffer s, String serverPath, boolean bDebugMode,
			boolean bCompressMode) {
		s.append("<script language='javascript' id='$mx-jquery$' src='");
		s.append(serverPath);
		s.append("mx/scripts/lib/jquery.js'></script>\r\n");

		s.append("<script language='javascript' id='$mx-framework$' src='");
		s.append(serverPath);
		// Compress mode wins over debug mode: it loads from the servlet path, and otherwise
		// framework-debug.js or framework.js is loaded.
		if (bCompressMode) {
			s.append("mx/servlets/mxframework");
			s.append("'></script>\r\n");
		} else {
			s.append("mx/scripts/framework");
			s.append(bDebugMode ? "-debug" : "");
			s.append(".js'></script>\r\n");
		}
	}

	private void _configMXUploadMode(StringBuffer s) {
		final String uploadModeConfig = mxConfigData
				.getString("MX_UPLOADMODE");
		// Null and the default file mode leave the global unset.
		if (null != uploadModeConfig  && !"file".equalsIgnoreCase(uploadModeConfig)) {
			s.append("$MX_UPLOADMODE='");
			s.append(uploadModeConfig);
			s.append("';\r\n");
		}
	}

	private void _configI18nLocale(StringBuffer s) {
		final String localeConfig = PlatformConfigUtil
				.getString("I18N");
		// Only a locale other than zh_CN, ignoring case, is written; for example, en_US gives
		// $MX_LOCALE='en_US'.
		if (null != localeConfig && !"zh_CN".equalsIgnoreCase(localeConfig)) {
			s.append("$MX_LOCALE='");
			s.append(localeConfig);
			s.append("';\r\n");
		}
	}

	private void _configUseRelativePath(StringBuffer s) {
		String useRelativePath = PlatformConfigUtil.getString("MX_ENABLE_RP");
		if (null != useRelativePath && "true".equalsIgnoreCase(useRelativePath)) {
			s.append("$MX_USERP=");
			s.append(useRelativePath);
			s.append(";\r\n");
		}
	}

	private void _configTabHideMode(StringBuffer s) {

		final String tabHideModeConfig = PlatformConfigUtil
				.getString("MX_TAB_HIDEMODE");
		if (null != tabHideModeConfig && "hide".equalsIgnoreCase(tabHideModeConfig)) {
			s.append("$MX_TAB_HIDEMODE='");
			s.append(tabHideModeConfig);
			s.append("';\r\n");
		}
	}

	private void _configEnableSqlKeyQuery(StringBuffer s) {

		final String enableSKQConfig = PlatformConfigUtil
				.getString("MX_ENABLE_SKQ");
		// equalsIgnoreCase already rejects null, and Boolean.valueOf turns FALSE or False into the
		// literal false.
		if ("false".equalsIgnoreCase(enableSKQConfig)) {
			s.append("$MX_ENABLE_SKQ=");
			s.append(Boolean.valueOf(enableSKQConfig));
			s.append(";\r\n");
		}
	}
	
    private void _configWebletI18n(StringBuffer s) {
    	
    	String enableWebletI18nConfig = mxConfigData.getString("MX_ENABLE_WEBLET_I18N");
	
		// Same rule as the SQL key switch, but the value is read from the session config data.
		if ("false".equalsIgnoreCase(enableWebletI18nConfig)) {
			s.append("$MX_ENABLE_WEBLET_I18N=");
			s.append(Boolean.valueOf(enableWebletI18nConfig));
			s.append(";\r\n");
		}
    }

	/**
	 * 获取MX_CHROMEFIRST配置项
	 * 
	 * @return
	 */
	private boolean getChromeConfig() {
		final String mx_chromefirst = PlatformConfigUtil
				.getString("MX_CHROMEFIRST");
		// Null, or any value other than true ignoring case, means false.
		return "true".equalsIgnoreCase(mx_chromefirst);
	}

	/**
	 * 加载font内容
	 * 
	 * @param s
	 * @param ua
	 * @param serverPath
	 */
	private void _loadFontEotInIE(StringBuffer s,String ua,String serverPath) {

		String fontFile = serverPath+ "mx/resources/fonts/pictos.eot";
		String cssFile = serverPath+ "mx/resources/fonts/pictos.css";

		s.append("<script>\r\n");
		s.append("jQuery(document).ready(function() {");
		// The font is first fetched as raw bytes, and the pictos.css link is appended to head only
		// when that request succeeds.
		s.append("jQuery.ajax({");
		s.append("url: '");
		s.append(fontFile);
		s.append("',");
		s.append("beforeSend: function(xhr) {");
		s.append("xhr.overrideMimeType('application/octet-stream');");
		s.append("}");
		s.append("}).done(function(data){jQuery('<link/>').attr({type:'text/css',rel:'stylesheet'}).");
		s.append("attr('href','");
		s.append(cssFile);
		s.append("').appendTo(jQuery('head'));});});</script>\r\n");

	}

	/**
	 * 
	 * 获取配置的主题信息
	 * 
	 * @param isIE67
	 * @return
	 */
	private String getThemeConfigs(boolean isIE67) {
		String _themeConfig = mxConfigData
		.getString("MX_THEME");
		String[] _themeConfigs = null;
		// A comma splits the value into a standard theme and an IE6/7 theme: MX_THEME="blue,ie67"
		// gives ie67 on IE6/7 and blue elsewhere, and the theme attribute is then ignored.
		if (_themeConfig != null && _themeConfig.indexOf(",") != -1) {
			_themeConfigs = _themeConfig.split(",");
		}
		if (_themeConfigs != null && _themeConfigs.length > 1) {
			if (isIE67) {
				_themeConfig = _themeConfigs[1];
			} else {
				_themeConfig = _themeConfigs[0];
			}
		} else if (theme != null) {
			// Without a comma-separated pair, a non-null theme attribute replaces the single
			// configured value. If the attribute is null, the raw value stays; for example,
			// "blue," splits into one part and is returned as "blue,".
			_themeConfig = theme;
		}

		return _themeConfig;

	}

	public int doEndTag() throws JspException {
        return super.doEndTag();
    }

    /**
     * Resets only the attribute fields; mxConfigData is reloaded on each doStartTag anyway.
     */
    public void release() {
        this.debugMode = null;
        this.theme = null;
        this.compressMode = null;
    }
}
