/*
 * Serves a servlet whose op request parameter picks an action for reading, saving or clearing MX
 * runtime settings, and offers getMxConfig so other code can resolve the settings that apply to a
 * session. Settings are maps keyed by the MX_* names plus actionScope, kept in three places: the
 * HTTP session, one shared entry in MxGlobalContext, and a per-debug-user map also held in
 * MxGlobalContext. A debug login must come first before handleRequest can write the GLOBAL or LAST
 * scope, and before clear can remove GLOBAL. Read actions answer with one JSON envelope, built by
 * assembleJsonString or taken from RESULT_OK when nothing is stored.
 */
package com.evtevia.uap.mxframework.config;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.mxframework.taglib.utils.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MxConfig extends HttpServlet {
    private static final Log log = LogFactory.getLog(MxConfig.class);
    //会话参数
    static final String MX_CONFIG_SESSION_CONFIG = "__MX_CONFIG_SESSION_CONFIG__";
    //登录的调试用户
    static final String MX_CONFIG_SESSION_DEBUG_USER = "__MX_CONFIG_SESSION_DEBUG_USER__";
    //保存上一次调试用户的参数
    static final String MX_CONFIG_DEBUG_USERS_CONFIG = "__MX_CONFIG_DEBUG_USERS_CONFIG__";
    //global参数，保存在MxGlobalContext中
    static final String MX_CONFIG_GLOBAL_CONFIG = "__MX_CONFIG_GLOBAL_CONFIG__";
	//配置参数名
	static final String MX_SYS_FIRSTPAGE="MX_SYS_FIRSTPAGE";		//系统默认首页路径
	/**
	 * These names serve three roles: request parameter names in handleRequest, map keys in every
	 * stored map, and lookup keys for PlatformConfigUtil.
	 */
	static final String MX_DEBUGMODE="MX_DEBUGMODE";			//调试模式
	static final String MX_COMPRESSMODE="MX_COMPRESSMODE";		//压缩模式
	static final String MX_THEME="MX_THEME";					//系统主题
	static final String MX_THEMEPATH="MX_THEMEPATH";			//系统主题路径
	
	static final String MX_ERRORTYPE="MX_ERRORTYPE";			//错误提示信息显示方式
	static final String MX_UPLOADMODE="MX_UPLOADMODE";				//上传模式
	static final String MX_UPLOAD_LIMIT_TYPES="MX_UPLOAD_LIMIT_TYPES";		//上传文件限制类型
	static final String MX_ENABLE_WEBLET_I18N="MX_ENABLE_WEBLET_I18N";//是否启用页面国际化

	//保存的范围
	//作用域的参数名
	static final String MX_CONFIG_ACTION_SCOPE="actionScope";
	//会话级别的作用域
	static final String MX_CONFIG_ACTION_SCOPE_SESSION="SESSION";
	//平台级别的作用域
	static final String MX_CONFIG_ACTION_SCOPE_PLATFORM="PLATFORM";
	//整个应用级别的作用域
	static final String MX_CONFIG_ACTION_SCOPE_GLOBAL="GLOBAL";
	/**
	 * No branch in handleRequest or clearConfigData tests for NONE, so for a debug user it saves
	 * nothing, and clear ignores it.
	 */
	static final String MX_CONFIG_ACTION_SCOPE_NONE="NONE";
	//上一次的操作
	static final String MX_CONFIG_ACTION_SCOPE_LAST="LAST";
	
	//Debug userId
	static final String MX_DEBUG_USERID="MX_DEBUG_USERID";

	//例：{
	//	"successful":true,
	//	"resultValue":{},
	//	"resultHint":"",
	//	"errorPage":"",
	//	"type":""
	//	}
	String RESULT_OK="{\"successful\":true,\"resultValue\":{},\"resultHint\":\"\",\"errorPage\":\"\",\"type\":\"\"}";

	private static final long serialVersionUID = -1128133759801829149L;
	
	/**
	 * POST reaches only login and saving; any other op, the read ops included, returns without
	 * writing a body.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String op=req.getParameter("op");
		if("debugerUserLogin".equals(op)) {
			this.debugerUserLogin(req, resp);
		} else if("handleRequest".equals(op)) {
			this.handleRequest(req, resp);
		}
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Each read, clear and logout op is reached only through GET, and handleRequest is not
		// among them; a missing or unknown op writes an empty response.
		String op=req.getParameter("op");
		log.info("op:"+op);
		if("debugerUserLogin".equals(op)) {
			this.debugerUserLogin(req, resp);
		} else if("debugerUserLogout".equals(op)) {
			this.debugerUserLogout(req, resp);
		} else if("getMxPlatformConfigData".equals(op)){
			this.getMxPlatformConfigData(req, resp);
		}else if("getMxGlobalConfigData".equals(op)){
			this.getMxGlobalConfigData(req, resp);
		}else if("getMxSessionConfigData".equals(op)){
			this.getMxSessionConfigData(req, resp);
		}else if("getMxLastConfigData".equals(op)){
			this.getMxLastConfigData(req, resp);
		}else if("clear".equals(op)){
    		this.clearConfigData(req, resp);
    	}else if("getDebugUserid".equals(op)){
			this.getDebugUserId(req, resp);
		}
	}

	private void getMxSessionConfigData(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		// RESULT_OK carries an empty resultValue and is the reply whenever this session has stored
		// nothing.
		String result=this.RESULT_OK;
		HashMap hmMxConfig = (HashMap)req.getSession().getAttribute(MxConfig.MX_CONFIG_SESSION_CONFIG);
		if(hmMxConfig!=null) {
			result=assembleJsonString(hmMxConfig);
		}
		
		// 删除script
		result = result.replaceAll("(?i)script", "");
		// Every case-insensitive "script" is cut from the whole text, keys included, so a theme
		// value myScriptTheme arrives as myTheme; the other getters write their JSON unchanged.
		resp.getWriter().write(result);
	}

	private void getMxLastConfigData(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		String result=this.RESULT_OK;
		//获得登录用户ID
		String debugUserID=(String)req.getSession().getAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
		// Any missing link in the chain (no debug login, no per-user map, no entry for this id)
		// leaves the RESULT_OK reply.
		if(debugUserID!=null) {
			HashMap hmDebugUser = (HashMap)MxGlobalContext.getAttribute(MxConfig.MX_CONFIG_DEBUG_USERS_CONFIG);
			if(hmDebugUser!=null) {
				HashMap hmMxConfig = (HashMap)hmDebugUser.get(debugUserID);
				if(hmMxConfig!=null) {
					result=assembleJsonString(hmMxConfig);
				}
			}
		}
		resp.getWriter().write(result);
	}

	private void getMxGlobalConfigData(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		String result=this.RESULT_OK;
		HashMap hmMxConfig = (HashMap)MxGlobalContext.getAttribute(MxConfig.MX_CONFIG_GLOBAL_CONFIG);
		if(hmMxConfig!=null) {
			result=assembleJsonString(hmMxConfig);
		}
		resp.getWriter().write(result);
	}

	private void clearConfigData(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		String result=this.RESULT_OK;
		// For SESSION only this session's map is removed; other sessions keep theirs.
		String actionScope=req.getParameter(MxConfig.MX_CONFIG_ACTION_SCOPE);
		if(MxConfig.MX_CONFIG_ACTION_SCOPE_SESSION.equals(actionScope)) {
			req.getSession().removeAttribute(MxConfig.MX_CONFIG_SESSION_CONFIG);
		}else if(MxConfig.MX_CONFIG_ACTION_SCOPE_GLOBAL.equals(actionScope)) {
			//global参数只有调试用户可以清除
			if(req.getSession().getAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER)==null) {
				// The 403 is sent and the method returns before any body is written.
				resp.sendError(HttpServletResponse.SC_FORBIDDEN);
				return;
			}
			MxGlobalContext.removeAttribute(MxConfig.MX_CONFIG_GLOBAL_CONFIG);
		}else if(MxConfig.MX_CONFIG_ACTION_SCOPE_LAST.equals(actionScope)) {
			String debugUserid=(String)req.getSession().getAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
			HashMap hmDebugUser = (HashMap)MxGlobalContext.getAttribute(MxConfig.MX_CONFIG_DEBUG_USERS_CONFIG);
			// Only the caller's own entry is removed; entries of other debug user ids stay in the
			// shared map.
			if(debugUserid!=null&&hmDebugUser!=null) {
				hmDebugUser.remove(debugUserid);
			}
		}

		// RESULT_OK is written for every scope, including an unmatched or missing actionScope that
		// cleared nothing.
		resp.getWriter().write(result);
	}

	/**
	 * DebugUserId在登录时被保存在session中，在logout时被删除
	 * @param req
	 * @param resp
	 * @throws ServletException
	 * @throws IOException
	 */
	private void getDebugUserId(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		//获得登录用户ID
		String debugUserID=(String)req.getSession().getAttribute(
				MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
		// With no debug login the attribute is null, and string concatenation turns it into the
		// text "null" inside the reply.
		String result="{\"successful\":true,\"resultValue\":{debugUserId:\""+debugUserID+"\"},\"resultHint\":\"\",\"errorPage\":\"\",\"type\":\"\"}";
		resp.getWriter().write(result);
	}

	/**
	 * 使用global的请求参数
	 * @return
	 * @throws ServletException
	 * @throws IOException
	 */
	private static MxConfigData useGlobalConfig() throws ServletException, IOException {
		log.info("Use global default mx config.");
		// The returned object keeps the default source when no global map exists, so its getString
		// asks PlatformConfigUtil key by key.
		MxConfigData mxcfg=new MxConfigData();
		// 从mx global config取值，如果没有，则使用平台默认值。
		HashMap hmMxConfig = (HashMap)MxGlobalContext.getAttribute(MxConfig.MX_CONFIG_GLOBAL_CONFIG);
		if(hmMxConfig==null) {
			log.info("Use platform default mx config, since mx global config is null.");
			// 全局也没有，则为默认值，取值从PlatformConfigUtil
			mxcfg.setParamSource(MxConfigData.MX_PARAM_DEFAULT);
		} else {
			mxcfg.setHmMxConfig(hmMxConfig, MxConfigData.MX_PARAM_USER);
		}
		return mxcfg;
	}
	/**
	 * 获取MX运行时参数。<br/>
	 * 获取顺序为:debugUserConfig，sessionConfig，globalConfig
	 * @throws ServletException 
	 * @throws IOException 
	 */
	public static MxConfigData getMxConfig(HttpSession session) 
			throws ServletException, IOException {
		MxConfigData mxcfg=new MxConfigData();
		HashMap hmMxConfig = null;
		// The per-user map is read before the session check, but it is only used when a session
		// with a debug user exists.
		HashMap debugUserConfig = (HashMap)MxGlobalContext.getAttribute(
				MxConfig.MX_CONFIG_DEBUG_USERS_CONFIG);
		if(session!=null) {
			log.info("---------------------------------------------------------");
			log.info("Session id:"+session.getId());
			// Every global entry is written to the log through toString before the settings are
			// resolved.
			Iterator attributeNames = MxGlobalContext.getAttributeNames();
			while(attributeNames.hasNext()) {
				String key=(String)attributeNames.next();
				String value=MxGlobalContext.getAttribute(key).toString();
				log.info(key+"="+value);
			}
			log.info("---------------------------------------------------------");
			
			String debugUserID=(String)session.getAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
			// The assignment inside the condition means that when a debug user has no LAST entry,
			// the session map is tried next; a debug user with only a session map gets that
			// session map.
			if(debugUserID!=null&&debugUserConfig!=null
					&&(hmMxConfig = (HashMap)debugUserConfig.get(debugUserID))!=null) {
				log.info("Use last mx config, debugUserID:"+debugUserID);
				mxcfg.setHmMxConfig(hmMxConfig, MxConfigData.MX_PARAM_USER);
			} else if( (hmMxConfig = (HashMap)session.getAttribute(MxConfig.MX_CONFIG_SESSION_CONFIG))!=null) {
				log.info("Use session mx config.");
				mxcfg.setHmMxConfig(hmMxConfig, MxConfigData.MX_PARAM_USER);
			} else {
				mxcfg = MxConfig.useGlobalConfig();
			}
		} else {
			log.info("Session is null.");
			// A null session skips both the per-user and the session map and goes straight to the
			// global or platform values.
			mxcfg = MxConfig.useGlobalConfig();
		}
		return mxcfg;
	}
	
	/**
	 * 返回平台配置的MX参数
	 * @throws IOException 
	 * @throws ServletException 
	 */
	private void getMxPlatformConfigData(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		// The map has no MX_SYS_FIRSTPAGE entry, so that key is emitted with whatever escapeJson
		// gives for an absent value.
		HashMap hmMxPlatformConfig=getPlatformMxConfig();
		String result=assembleJsonString(hmMxPlatformConfig);
		resp.getWriter().write(result);
	}

	/**
	 * 从PlatformConfigUtil读取MX参数
	 */
	private static HashMap getPlatformMxConfig() {
		HashMap hmMxConfig=new HashMap();
		String mx_debugmode=PlatformConfigUtil.getString(MxConfig.MX_DEBUGMODE);
		String mx_compressmode=PlatformConfigUtil.getString(MxConfig.MX_COMPRESSMODE);
		String mx_theme=PlatformConfigUtil.getString(MxConfig.MX_THEME);
		String mx_themepath=PlatformConfigUtil.getString(MxConfig.MX_THEMEPATH);
		String mx_errortype=PlatformConfigUtil.getString(MxConfig.MX_ERRORTYPE);
		String mx_uploadmode=PlatformConfigUtil.getString(MxConfig.MX_UPLOADMODE);
		String mx_upload_limit_types=PlatformConfigUtil.getString(MxConfig.MX_UPLOAD_LIMIT_TYPES);
		String mx_enable_weblet_i18n=PlatformConfigUtil.getString(MxConfig.MX_ENABLE_WEBLET_I18N);

		hmMxConfig.put(MxConfig.MX_DEBUGMODE,	mx_debugmode);
		hmMxConfig.put(MxConfig.MX_COMPRESSMODE,mx_compressmode);
		hmMxConfig.put(MxConfig.MX_THEME,		mx_theme);
		hmMxConfig.put(MxConfig.MX_THEMEPATH,	mx_themepath);
		hmMxConfig.put(MxConfig.MX_ERRORTYPE,	mx_errortype);
		hmMxConfig.put(MxConfig.MX_UPLOADMODE,	mx_uploadmode);
		hmMxConfig.put(MxConfig.MX_UPLOAD_LIMIT_TYPES,mx_upload_limit_types);
		hmMxConfig.put(MxConfig.MX_ENABLE_WEBLET_I18N,mx_enable_weblet_i18n);

		// Tagging the map with PLATFORM lets the caller tell these values from saved ones, whose
		// actionScope comes from the request.
		hmMxConfig.put(MxConfig.MX_CONFIG_ACTION_SCOPE, 
				MxConfig.MX_CONFIG_ACTION_SCOPE_PLATFORM);
		return hmMxConfig;
	}

	private void handleRequest(HttpServletRequest req, HttpServletResponse resp) 
			throws ServletException, IOException {
		// The success reply is plain text OK, not the JSON envelope the read ops use.
		String result="OK";
		String mx_sys_firstpage = req.getParameter(MxConfig.MX_SYS_FIRSTPAGE);
		String mx_debugmode=req.getParameter(MxConfig.MX_DEBUGMODE);
		String mx_compressmode=req.getParameter(MxConfig.MX_COMPRESSMODE);
		String mx_theme=req.getParameter(MxConfig.MX_THEME);
		String mx_themepath=req.getParameter(MxConfig.MX_THEMEPATH);
		String mx_errortype=req.getParameter(MxConfig.MX_ERRORTYPE);
		String mx_uploadmode=req.getParameter(MxConfig.MX_UPLOADMODE);
		String mx_upload_limit_types=req.getParameter(MxConfig.MX_UPLOAD_LIMIT_TYPES);
		String mx_enable_weblet_i18n=req.getParameter(MxConfig.MX_ENABLE_WEBLET_I18N);
		
		String actionScope=req.getParameter(MxConfig.MX_CONFIG_ACTION_SCOPE);

		// Every key is put even when its parameter is absent, and the new map replaces the old one
		// instead of merging: sending only MX_THEME leaves the other keys null, and since such a
		// map is read with the user source, getString returns null for them rather than the
		// platform value.
		HashMap hmConfig=new HashMap();
		hmConfig.put(MxConfig.MX_SYS_FIRSTPAGE, mx_sys_firstpage);
		hmConfig.put(MxConfig.MX_DEBUGMODE, mx_debugmode);
		hmConfig.put(MxConfig.MX_COMPRESSMODE, mx_compressmode);
		hmConfig.put(MxConfig.MX_THEME, mx_theme);
		hmConfig.put(MxConfig.MX_THEMEPATH, mx_themepath);
		hmConfig.put(MxConfig.MX_ERRORTYPE, mx_errortype);
		hmConfig.put(MxConfig.MX_UPLOADMODE, mx_uploadmode);
		hmConfig.put(MxConfig.MX_UPLOAD_LIMIT_TYPES, mx_upload_limit_types);
		hmConfig.put(MxConfig.MX_ENABLE_WEBLET_I18N,mx_enable_weblet_i18n);
		hmConfig.put(MxConfig.MX_CONFIG_ACTION_SCOPE, actionScope);
		
		String debugUserID=(String)req.getSession().getAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
		log.info("debugUserID:"+debugUserID);
		// Without a debug login the map always lands in the session, whatever actionScope says,
		// GLOBAL included.
		if(debugUserID==null) {
			req.getSession().setAttribute(MxConfig.MX_CONFIG_SESSION_CONFIG, hmConfig);
		}else {
			log.info("actionScope:"+actionScope);
			// For a debug user, any other actionScope (NONE, PLATFORM or missing) stores nothing
			// but still replies OK.
			if(MxConfig.MX_CONFIG_ACTION_SCOPE_SESSION.equals(actionScope)) {
				req.getSession().setAttribute(MxConfig.MX_CONFIG_SESSION_CONFIG, hmConfig);
				log.info("DO:SESSION");
			}else if(MxConfig.MX_CONFIG_ACTION_SCOPE_GLOBAL.equals(actionScope)) {
				log.info("---------------------------------------------------------");
				log.info("session id:"+req.getSession().getId());
				// The global entries are logged before and after the write, so the log shows the
				// change.
				Iterator attributeNames = MxGlobalContext.getAttributeNames();
				while(attributeNames.hasNext()) {
					String key=(String)attributeNames.next();
					String value=MxGlobalContext.getAttribute(key).toString();
					log.info(key+"="+value);
				}
				log.info("---------------------------------------------------------");
				// The shared map now applies to every session that has neither a matching LAST
				// entry nor a session map of its own.
				MxGlobalContext.setAttribute(MxConfig.MX_CONFIG_GLOBAL_CONFIG, hmConfig);
				log.info("---------------------------------------------------------");
				attributeNames = MxGlobalContext.getAttributeNames();
				while(attributeNames.hasNext()) {
					String key=(String)attributeNames.next();
					String value=MxGlobalContext.getAttribute(key).toString();
					log.info(key+"="+value);
				}
				log.info("---------------------------------------------------------");
				log.info("DO:GLOBAL");
			}else if(MxConfig.MX_CONFIG_ACTION_SCOPE_LAST.equals(actionScope)) {
				HashMap hmDebugUser = (HashMap)MxGlobalContext.getAttribute(MxConfig.MX_CONFIG_DEBUG_USERS_CONFIG);
				// The per-user map is created and registered once, so later puts change the object
				// that MxGlobalContext already holds.
				if(hmDebugUser==null) {
					hmDebugUser = new HashMap();
					MxGlobalContext.setAttribute(MxConfig.MX_CONFIG_DEBUG_USERS_CONFIG, hmDebugUser);
				}
				// Entries are keyed by the id alone, so two sessions logged in with the same debug
				// id share and overwrite one entry.
				hmDebugUser.put(debugUserID,hmConfig);
				log.info("DO:LAST");
			}
		}

		resp.getWriter().write(result);
	}

	private void debugerUserLogin(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		String result="OK";
		String mxDebugUserID=req.getParameter(MxConfig.MX_DEBUG_USERID);
		//只有平台配置MX_DEBUG_USERID中的调试用户可以登录
		if(mxDebugUserID==null||!mxDebugUserID.equals(PlatformConfigUtil.getString(MxConfig.MX_DEBUG_USERID))) {
			// Also reached when the platform has no MX_DEBUG_USERID, since equals(null) is false.
			resp.sendError(HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		//保存登录用户ID
		req.getSession().setAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER,mxDebugUserID);
		resp.getWriter().write(result);
	}

	private void debugerUserLogout(HttpServletRequest req,
			HttpServletResponse resp) throws ServletException, IOException {
		String result="OK";
		//获得登录用户ID
		String debugUserID=(String)req.getSession().getAttribute(
				MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
		// Only the session attribute goes; the LAST entry stays in the shared map and applies
		// again after the next login with the same id.
		if(debugUserID!=null) {
			req.getSession().removeAttribute(MxConfig.MX_CONFIG_SESSION_DEBUG_USER);
		}
		resp.getWriter().write(result);
	}

	private String assembleJsonString(HashMap hmConfig) {
		// The key order is fixed, and each key is emitted even when the map lacks it, with its
		// value passed through StringUtils.escapeJson.
		String[] keys={"MX_SYS_FIRSTPAGE","MX_DEBUGMODE","MX_COMPRESSMODE","MX_THEME", "MX_THEMEPATH","MX_ERRORTYPE","MX_UPLOADMODE","MX_UPLOAD_LIMIT_TYPES","MX_ENABLE_WEBLET_I18N","actionScope"};
		StringBuffer sb=new StringBuffer();
		sb.append("{\"successful\":true,\"resultValue\":{");
		for(int i=0;i<keys.length;i++) {
			// A comma goes before every pair except the first, so the object has no trailing
			// comma.
			if(i>0) {
				sb.append(",");
			}
			//值按JSON字符串转义
			sb.append("\"").append(keys[i]).append("\":\"").append(StringUtils.escapeJson(hmConfig.get(keys[i]))).append("\"");
		}
		sb.append("},\"resultHint\":\"\",\"errorPage\":\"\",\"type\":\"\"}");
		
		return sb.toString();
	}
 
}
