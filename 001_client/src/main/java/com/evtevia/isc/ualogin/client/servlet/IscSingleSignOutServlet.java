/*
 * Logs a user out in four steps. It drops the user's entry from CacheData.USER_SESSIONS, writes an
 * HTML page whose onload handler auto-posts an empty form to the CAS logout URL with the service
 * name and username, invalidates the local session, and clears the CASTGC cookie. The logout URL
 * and service name come from servlet init parameters. On each request, non-empty static values in
 * IscSingleSignOutUtil override them.
 */
package com.evtevia.isc.ualogin.client.servlet;

import com.evtevia.isc.ualogin.client.util.CacheData;
import com.evtevia.isc.ualogin.client.util.IscSSOResourceUtil;
import com.evtevia.isc.ualogin.client.util.IscSingleSignOutUtil;
import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 注销的servlet
 *
 */
public class IscSingleSignOutServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared by all instances; set by init and then possibly replaced on each request
	 * by readConfigurationParameters.
	 */
	public static String serverLogoutUrl ="" ;
	public static String serverName ="" ;

	public void init() throws ServletException{
		// getInitParameter returns null when the parameter is absent.
		serverLogoutUrl = getInitParameter("serverLogoutUrl");
		serverName=getInitParameter("serverName");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		doPost(request,response);
	}
	/**
	 * Empty or null util values keep the current ones; for example, a util url of "" leaves the
	 * init-parameter value in place.
	 */
	protected void readConfigurationParameters(){
		String url=IscSingleSignOutUtil.serverLogoutUrl;
		String name=IscSingleSignOutUtil.serverName;
		try{
			if (url!=null && !"".equals(url)){
				serverLogoutUrl=url;
			}
			if(name!=null && !"".equals(name)){
				serverName=name;				
			}
		}catch(Exception e){
			e.printStackTrace();
		} 	
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		// If the lookup throws, this empty bean remains and its source id is used below.
		IscSSOUserBean user = new IscSSOUserBean();
		try {
			user = IscSSOResourceUtil.getIscUserBean(request);
		} catch (Exception e) {
		}
		//从缓存中移除该用户的session
		CacheData.USER_SESSIONS.remove(user.getIscUserSourceId());
		readConfigurationParameters();
		PrintWriter writer = response.getWriter();
		writer.println("<html><head><script type='text/javascript'>" +
				"function logout(){document.logoutForm.submit();}</script></head>");
		// The action becomes serverLogoutUrl + "?service=" + serverName + "&username=" + source
		// id, with the values concatenated without URL encoding.
		writer.println("<body onload='logout();'><form name='logoutForm' action='"
				+ serverLogoutUrl+"?service="+serverName+"&username="+user.getIscUserSourceId()
				+ "' method='post'></form></body>");
		writer.println("</html>");
		// getSession(true) creates a session if none exists, which is then invalidated at once.
		request.getSession( true ).invalidate();
		// A null value with max age 0 asks the browser to delete CASTGC; no path or domain is set
		// on it.
		Cookie cookie = new Cookie("CASTGC",null); 
		cookie.setMaxAge(0); 
		response.addCookie(cookie);
	} 
}
