/*
 * Forwards each session created and destroyed event to delegate listeners kept in one static list.
 * Every instance of this listener shares that list, which other code fills through the static set,
 * add and remove methods. Until a list is set or added, events are ignored.
 */
package com.evtevia.uap.kernel.web.broker;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * UAP OSGI子系统SESSION监听器
 */
public class UapModuleSessionListener implements HttpSessionListener {
	private static List<HttpSessionListener> listenerDelegates = null;

	public void sessionCreated(HttpSessionEvent se) {
		if (listenerDelegates != null) {
			// Delegates are called in list order, and a listener present twice is called twice.
			for (HttpSessionListener sessionListener : listenerDelegates) {
				sessionListener.sessionCreated(se);
			}
		}
	}

	public void sessionDestroyed(HttpSessionEvent se) {
		if (listenerDelegates != null) {
			for (HttpSessionListener sessionListener : listenerDelegates) {
				sessionListener.sessionDestroyed(se);
			}
		}
	}

	/**
	 * 设置代理SESSION监听器
	 * @param listenerDelegates
	 */
	public static void setListenerDelegates(
			List<HttpSessionListener> listenerDelegates) {
		// Stores the given list itself, so later add and remove calls change the caller's list
		// too.
		UapModuleSessionListener.listenerDelegates = listenerDelegates;
	}

	/**
	 * 添加SESSION监听器代理
	 * @param listenerDelegates
	 */
	public static void addListenerDelegates(
			List<HttpSessionListener> listenerDelegates) {
		if (UapModuleSessionListener.listenerDelegates == null) {
			UapModuleSessionListener.listenerDelegates = new ArrayList<HttpSessionListener>();
		}
		UapModuleSessionListener.listenerDelegates.addAll(listenerDelegates);
	}
	
	/**
	 * 移除SESSION监听器代理
	 * @param listenerDelegates
	 */
	public static void removeListenerDelegates(List<HttpSessionListener> listenerDelegates){
		if(UapModuleSessionListener.listenerDelegates==null){return;}
		// removeAll drops every occurrence of each given listener.
		UapModuleSessionListener.listenerDelegates.removeAll(listenerDelegates);
	}
}
