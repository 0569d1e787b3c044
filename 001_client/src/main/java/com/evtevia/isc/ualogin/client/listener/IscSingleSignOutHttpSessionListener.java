/*
 * Tracks web sessions for single sign-on. When a session is created, it reads the app id and SSO
 * server URL from servlet context init parameters, marks the session "isnew" for IscLoginServlet,
 * and sets the session's inactivity timeout from a policy fetched from the SSO server. When a
 * session is destroyed, it runs the CAS parent handling first, then posts logout notifications for
 * the session's ISC user unless the "destoryType" attribute says CAS itself ended it. The fields
 * are per-instance state shared by every session this listener sees, and they are filled lazily on
 * first use. Every outbound call goes through postRequest.
 */
package com.evtevia.isc.ualogin.client.listener;

import com.evtevia.isc.ualogin.client.util.IscSSOResourceUtil;
import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.jasig.cas.client.javafilter.session.SingleSignOutHttpSessionListener;
import org.json.JSONObject;

/**
 * 
 * 该类继承为client的形式,通过IscLoginServlet登录,通过IscSingleSignOutServlet登出,当用户关闭浏览器或者长时间未操作时,销毁session,用户注销.
 *
 */
public class IscSingleSignOutHttpSessionListener extends SingleSignOutHttpSessionListener {

	/**
	 * Read from the "appid" init parameter on the first sessionCreated; while it is null,
	 * getTimeout never contacts the server.
	 */
	private String appId;
	private String ssoServerUrl;
	/**
	 * Cached timeout in seconds from the last successful policy load; -1 means none has been
	 * loaded, so the container default stays in place.
	 */
	private int sessionTimeout=-1;
	private long lastLoadTime=0;
	/**
	 * Seconds between policy reloads; getTimeout compares it as loadInterval*1000 milliseconds,
	 * which is 600000.
	 */
	private int loadInterval=600; 
	
	//创建session
	@Override
	public void sessionCreated(HttpSessionEvent se) {
		if (appId==null){
			appId = se.getSession().getServletContext().getInitParameter("appid");
		}
		// The URL must be set before getTimeout builds the policy request from it.
		checkUrlLoaded(se.getSession());
		// IscLoginServlet registers the user of a session that carries "isnew".
		se.getSession().setAttribute("isnew", Boolean.TRUE);
		int timeout = getTimeout();
		if (timeout > -1) {
			 // The second getTimeout call does not send another request, because a successful
			 // first call has just reset lastLoadTime and the cached value is returned.
			 se.getSession().setMaxInactiveInterval(getTimeout());
		}
	}
	
	/** 
	 * 销毁session,调用client中sessionDestroyed方法,通知ISC用户注销
	 */
	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		// The parent CAS handling always runs, even when no ISC notification follows.
		super.sessionDestroyed(se);
		try {
			HttpSession session= se.getSession();
			// Destruction can be the first event this instance handles, so the URL may still be
			// unset here.
			checkUrlLoaded(session);
			IscSSOUserBean user = IscSSOResourceUtil.getIscUserBean(se.getSession());
			// Sessions with no logged-in ISC user produce no requests.
			if(user==null||user.getIscUserId()==null)return;
			String destoryType = (String) session.getAttribute("destoryType");
			//由cas触发的session销毁不再通知ISC注销
			if (!"casServer".equals(destoryType)) {
				destoryUser(user.getIscUserId());
			}
		} catch (Exception e) {
			// Failures are only printed, so session destruction goes ahead regardless.
			e.printStackTrace();
		}

	}
	
	private void checkUrlLoaded(HttpSession session){
		if (ssoServerUrl == null) {
			ssoServerUrl = session.getServletContext().getInitParameter("ssoServerUrl");
		}
	}

	private int getTimeout(){
		try {
			long curTime=System.currentTimeMillis();
			// lastLoadTime starts at 0, so the first call always fetches. After a fetch at time T,
			// a call at T+300000 ms reuses the cache, and one at T+600001 ms fetches again.
			if (curTime-lastLoadTime>loadInterval*1000&&appId!=null){
				String json=postRequest(ssoServerUrl +"/loadSessionPolicy?appid="+appId);
				JSONObject policy = new JSONObject(json);
				// A missing or non-numeric key throws; lastLoadTime then stays unchanged, so the
				// next call retries.
				sessionTimeout = policy.getInt("sessionTimeout");
				lastLoadTime=curTime;
			}						
		} catch (Exception e) {
			// Any failure returns -1 for this call, even if an older sessionTimeout is cached.
			return -1;
		}
		return sessionTimeout;
	}
	private void destoryUser(String userId)throws Exception{
		String addr=ssoServerUrl + "/timeout?userId=" + userId;
		// The two requests go out in order; if the first one throws, destorySession is not sent.
		postRequest(addr);
		String outLine=ssoServerUrl + "/destorySession?userId=" + userId;
		postRequest(outLine);
	}
	
	/**
	 * Public so IscLoginServlet can call it; loginName and IP are concatenated into the query as
	 * given.
	 */
	public void sendSafetyWarning(HttpSession session,String loginName,String IP)throws Exception{
		checkUrlLoaded(session);
		String addr=ssoServerUrl + "/sendSafetyWarning?loginName=" + loginName + "&IP=" + IP;
		postRequest(addr);
	}
	
	/**
	 * Sends an empty-body POST and returns the response text; a non-200 status throws with that
	 * text. For error statuses, HttpURLConnection's getInputStream usually throws an IOException
	 * first.
	 */
	private String postRequest(String url)throws Exception {
		HttpURLConnection httpConnection = null;
		URL addr = new URL(url);
		httpConnection = (HttpURLConnection) addr.openConnection();
		httpConnection.setRequestMethod("POST");  
		httpConnection.setConnectTimeout(90000);
		httpConnection.setDoOutput(true);   
		httpConnection.setDoInput(true);   
		httpConnection.setUseCaches(false); 
		// This setter is static and affects every HttpURLConnection in the JVM.
		HttpURLConnection.setFollowRedirects(true);
		httpConnection.setRequestProperty("Content-Type", "application/x-www.form-urlencoded"); 
		httpConnection.connect();
		int statusCode = httpConnection.getResponseCode();
		InputStream httpIn = httpConnection.getInputStream();
		String respText = readResponseBody(httpIn);
		httpIn.close();
		if (statusCode != HttpURLConnection.HTTP_OK) { 
			httpConnection.disconnect();
			throw new Exception("请求注销用户ticket错误,code:" + statusCode +",messgae:"+respText);
		}
		httpConnection.disconnect();
		return respText;
	}

	private String readResponseBody(InputStream istream) throws IOException{
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte [] buf = new byte [1024];
		int num = 0;
		while((num=istream.read(buf))!=-1){
			bout.write(buf, 0, num);
		}
		byte ret[] = bout.toByteArray();
		// Bytes are decoded with the platform default charset.
		return new String(ret);
	}
}
