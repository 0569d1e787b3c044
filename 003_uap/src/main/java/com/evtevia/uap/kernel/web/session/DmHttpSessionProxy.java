/*
 * Session decorator that stores non-JDK attribute values inside an AttributeWrapper, tagged with
 * the bundle name the class loader service reports for the value, and unwraps them again on read.
 * Every other method forwards unchanged to the wrapped session. A fresh proxy may be built for
 * each getSession call, but all state lives in the wrapped session, so proxies over one session
 * see the same attributes.
 */
package com.evtevia.uap.kernel.web.session;

import com.evtevia.uap.classloader.manager.ClassLoaderManager;
import com.evtevia.uap.classloader.service.IClassLoaderService;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionContext;

public class DmHttpSessionProxy implements HttpSession {
    // 原始 HttpSession
    private HttpSession originalSession = null;
    
    public DmHttpSessionProxy(HttpSession session) {
        this.originalSession = session;
    }
    
	/**
	 * Returns the inner object of a wrapped value via getObject, so callers never see
	 * AttributeWrapper; plain values and null come back as stored.
	 */
	public Object getAttribute(String name) {
        Object o = originalSession.getAttribute(name);
        if (o == null) {
            return null;
        }
        if (o instanceof AttributeWrapper) {
            return ((AttributeWrapper)o).getObject();
        }
        
        return o;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttribute(String name, Object value) {
        // A null value goes straight to the container, which per the Servlet API removes the
        // attribute.
        if (value == null) {
        	originalSession.setAttribute(name, null);
        	return;
        }
        Class clazz = value.getClass();
        // Anonymous and local classes have no canonical name; their binary name is used instead.
        String className = clazz.getCanonicalName() == null ? clazz.getName() : clazz.getCanonicalName();
        
        // 除了JDK原生基本类型与JDK中的classes(除了Collection)外，对可以对创建时所在Bundle的ClassLoader，需要加入额外的Wrapper
        if (value == null || clazz.isPrimitive() 
        		|| ((className.startsWith("java.") && !(value instanceof Collection) && !(value instanceof Map))
        		|| className.startsWith("javax."))) {
            // Names starting with java. or javax. are stored raw, e.g. java.lang.String;
            // Collection and Map instances such as java.util.ArrayList still fall through to
            // wrapping, because their elements can be of any class.
            originalSession.setAttribute(name, value);            
        } else {
            // 如果已经是wrapper，则不在额外包装
            if (value instanceof AttributeWrapper) {
                // A value that is already wrapped is stored as-is, so it is never wrapped twice.
                originalSession.setAttribute(name, value);
            } else {
                // Stays empty when no class loader service is registered, so the wrapper then
                // carries no bundle name from the service.
                String bundleName = "";
                IClassLoaderService clService = ClassLoaderManager.getInstance().getClassLoaderService();
                if (clService != null) {
                    bundleName = clService.getBundleName(value);
                }
                // An instance of a module-defined class is stored as a wrapper holding the value
                // and its bundle name, which getAttribute later unwraps.
                AttributeWrapper wapperAttr = new AttributeWrapper(value, bundleName);
                originalSession.setAttribute(name, wapperAttr);
            }
        }
    }

    public void removeAttribute(String name) {
        originalSession.removeAttribute(name);
    }

    @SuppressWarnings("rawtypes")
	public Enumeration getAttributeNames() {
        return originalSession.getAttributeNames();
    }

    public long getCreationTime() {
        return originalSession.getCreationTime();
    }

    public String getId() {
        return originalSession.getId();
    }

    public long getLastAccessedTime() {
        return originalSession.getLastAccessedTime();
    }

    public int getMaxInactiveInterval() {
        return originalSession.getMaxInactiveInterval();
    }

    public ServletContext getServletContext() {
        return originalSession.getServletContext();
    }

    public HttpSessionContext getSessionContext() {
        return originalSession.getSessionContext();
    }

    /**
     * getValue and putValue skip the wrapping, so a value stored with setAttribute and read with
     * getValue comes back still wrapped.
     */
    public Object getValue(String name) {
        return originalSession.getValue(name);
    }

    public String[] getValueNames() {
        return originalSession.getValueNames();
    }

    public void invalidate() {
        originalSession.invalidate();
    }

    public boolean isNew() {
        return originalSession.isNew();
    }

    public void putValue(String name, Object value) {
        originalSession.putValue(name, value);
    }

    public void removeValue(String name) {
        originalSession.removeValue(name);
    }

    public void setMaxInactiveInterval(int interval) {
        originalSession.setMaxInactiveInterval(interval);
    }

}
