/*
 * Request wrapper that hands out each session as a DmHttpSessionProxy around the container's
 * session, so attribute reads and writes go through the proxy's wrapping logic.
 */
package com.evtevia.uap.kernel.web.session;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class DmHttpServletRequestProxy extends HttpServletRequestWrapper {

    public DmHttpServletRequestProxy(HttpServletRequest request) {
        super(request);
    }
    
    @Override
	public HttpSession getSession() {
        HttpSession session = ((HttpServletRequest)getRequest()).getSession();
        if (session != null) {
            return new DmHttpSessionProxy(session);
        }
        // Reached only if the container returns no session; null is passed on unwrapped.
        return session;
    }
    
    @Override
	public HttpSession getSession(boolean create) {
        HttpSession session = ((HttpServletRequest)getRequest()).getSession(create);
        if (session != null) {
            return new DmHttpSessionProxy(session);
        }
        // With create false and no existing session, null is returned unwrapped.
        return session;
    }

}
