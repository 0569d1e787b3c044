/*
 * Keeps one live session per ISC user source id. On the first request of a session flagged "isnew"
 * by the session listener, any session already stored in CacheData.USER_SESSIONS for the same id
 * triggers a safety warning and is then removed and invalidated. After that, the current session
 * is stored under the id. It writes no response body.
 */
package com.evtevia.isc.ualogin.client.servlet;

import com.evtevia.isc.ualogin.client.listener.IscSingleSignOutHttpSessionListener;
import com.evtevia.isc.ualogin.client.util.CacheData;
import com.evtevia.isc.ualogin.client.util.IscSSOResourceUtil;
import com.evtevia.isc.ualogin.client.vo.IscSSOUserBean;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 1个用户只能分配1个session,在该类中将用户登录的ISC用户源唯一标识作为key,登录的session作为value存入Map中,当该Map有值时,使之前的session失效
 * 下面是通过request中读取用户源唯一标识的方式.
 *
 */
public  class  IscLoginServlet  extends  HttpServlet  {

	private static final long serialVersionUID = 1L;	
	
	public IscLoginServlet() {
		super();
	}

	public void init() throws ServletException {
		
	}

	 protected  void  doGet(HttpServletRequest request, HttpServletResponse response)  throws  ServletException, IOException {
		doPost(request,response);
	 }
	 protected  void  doPost(HttpServletRequest request, HttpServletResponse response)  throws  ServletException, IOException {
		 IscSSOUserBean userbean = null ;
		 String iscUserSourceId = null ;
		 // Creates a session if the request has none.
		 HttpSession session = request.getSession();
		 try {
			 // A failed lookup leaves userbean and iscUserSourceId null.
			 userbean = IscSSOResourceUtil.getIscUserBean(request);
		} catch (Exception e) {
		}
		if(userbean!= null )iscUserSourceId=userbean.getIscUserSourceId();//用户源的唯一标志
		// Only the first request of a new session registers it, because the flag is removed below.
		if (session.getAttribute("isnew")!=null){
			if (CacheData.USER_SESSIONS.get(iscUserSourceId)!= null ){
				try {
				// A fresh listener reads the SSO URL from the session's servlet context before
				// posting.
				IscSingleSignOutHttpSessionListener listener = new IscSingleSignOutHttpSessionListener();
				listener.sendSafetyWarning(session,iscUserSourceId,userbean.getIp());
				} catch (Exception e) {
					// A failed warning is printed and does not stop the old session being
					// invalidated.
					e.printStackTrace();
				}
				HttpSession sess =CacheData.USER_SESSIONS.get(iscUserSourceId);//通过iscUserSourceId这个key取出已登录用户的session,让其失效
				// The map entry is dropped before invalidation, so the map does not keep pointing
				// at the old session.
				CacheData.USER_SESSIONS.remove(iscUserSourceId);
				sess.invalidate();
			 }
			// Stores the same session as session, replacing any previous entry for this id.
			CacheData.USER_SESSIONS.put(iscUserSourceId,request.getSession());
			session.removeAttribute("isnew");
		 }
	 }
}
