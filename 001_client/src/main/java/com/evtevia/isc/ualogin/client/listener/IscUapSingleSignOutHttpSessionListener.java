/*
 * A variant of the ISC session listener that takes the app id and SSO server URL from
 * WEB-INF/configuration/platformconfig.properties under the web application's real path, not from
 * init parameters. The file is loaded once into a static Properties object shared by all
 * instances, and each instance copies the two values into its own fields. Session creation marks
 * "isnew" and applies the server-fetched timeout, as the init-parameter version does. Session
 * destruction runs the CAS parent handling and then sends only the /timeout notification, with no
 * check of a "destoryType" attribute.
 */
package com.evtevia.isc.ualogin.client.listener;

import com.evtevia.isc.ualogin.client.util.IscSSOResourceUtil;
import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.jasig.cas.client.javafilter.session.SingleSignOutHttpSessionListener;
import org.json.JSONObject;

public class IscUapSingleSignOutHttpSessionListener extends SingleSignOutHttpSessionListener {

	private String appId;
	private String ssoServerUrl;
	private int sessionTimeout=-1;
	private long lastLoadTime=0;
	private int loadInterval=600; 
	
	/**
	 * Created on the first sessionCreated and never reset; it stays non-null even if loading
	 * failed, so the file is read at most once.
	 */
	private static Properties properties = null;
	private static String file_separator = File.separator;
	/**
	 * On Unix this resolves to "/WEB-INF/configuration/platformconfig.properties", which is
	 * appended to the webapp root.
	 */
	private static final String properties_path = file_separator + "WEB-INF" + file_separator + "configuration" + file_separator + "platformconfig.properties";
	
	//创建session
	@Override
	public void sessionCreated(HttpSessionEvent se) {
		if(properties == null){
			properties = new Properties();
			// getRealPath("/") gives the filesystem directory of the web application root.
			String path = se.getSession().getServletContext().getRealPath("/") + properties_path;
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(path));
				properties.load(in);
				// Keys ISC_APPID and ISC_SSO_URL supply the two per-instance fields.
				appId = properties.getProperty("ISC_APPID");
				ssoServerUrl = properties.getProperty("ISC_SSO_URL");
			} catch (FileNotFoundException e) {
				// A missing file is printed only; both fields then stay null, and getTimeout skips
				// the server while appId is null.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		// Other listener instances find the static Properties already loaded and skip the block
		// above, so they fill their own fields here.
		if (appId==null){
			appId = properties.getProperty("ISC_APPID");
		}
		if (ssoServerUrl == null) {
			ssoServerUrl = properties.getProperty("ISC_SSO_URL");
		}
		// IscLoginServlet registers the user of a session that carries "isnew".
		se.getSession().setAttribute("isnew", Boolean.TRUE);
		int timeout = getTimeout();
		if (timeout > -1) {
			 // The second call returns the value just cached without a new request, because
			 // lastLoadTime was reset by the first call.
			 se.getSession().setMaxInactiveInterval(getTimeout());
		}
		
	}
	
	/** 
	 * 销毁session,调用client中sessionDestroyed方法,通知ISC用户注销
	 */
	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		// Parent CAS handling runs before, and independently of, the ISC notification.
		super.sessionDestroyed(se);
	    try {
	        IscSSOUserBean user = IscSSOResourceUtil.getIscUserBean(se.getSession());
	        // Sessions without an ISC user id send nothing.
	        if(user==null||user.getIscUserId()==null)return;
	        destoryUser(user.getIscUserId()); 
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	private int getTimeout(){
		try {
			long curTime=System.currentTimeMillis();
			// Policy is reloaded at most once every 600000 ms per instance; appId null skips the
			// fetch and returns the cached value, initially -1.
			if (curTime-lastLoadTime>loadInterval*1000&&appId!=null){
				String json=postRequest(ssoServerUrl +"/loadSessionPolicy?appid="+appId);
				JSONObject policy = new JSONObject(json);
				sessionTimeout = policy.getInt("sessionTimeout");
				lastLoadTime=curTime;
			}						
		} catch (Exception e) {
			// Parse or network failure leaves lastLoadTime unchanged, so the next session creation
			// retries.
			return -1;
		}
		return sessionTimeout;
	}
	private void destoryUser(String userId)throws Exception{
		String addr=ssoServerUrl + "/timeout?userId=" + userId;
		// Only the /timeout endpoint is notified here.
		postRequest(addr);
	}
	
	/**
	 * Uses ssoServerUrl as set by a previous sessionCreated on this same instance.
	 */
	public void sendSafetyWarning(HttpSession session,String loginName,String IP)throws Exception{
		String addr=ssoServerUrl + "/sendSafetyWarning?loginName=" + loginName + "&IP=" + IP;
		postRequest(addr);
	}
	
	/**
	 * An empty-body POST whose response text is returned; a non-200 status raises an Exception
	 * carrying the body.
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
		// Static setter applying to all HttpURLConnection instances in the JVM.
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
		// Decoded with the platform default charset.
		return new String(ret);
	}
}
