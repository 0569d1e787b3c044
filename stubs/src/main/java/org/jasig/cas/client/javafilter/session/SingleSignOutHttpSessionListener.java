/*
 * Stand-in for org.jasig.cas.client.javafilter.session.SingleSignOutHttpSessionListener, a listener
 * of a CAS client build that no registry serves (used by 001_client's Isc*SingleSignOutHttpSessionListener).
 * It is not final, so those listeners can extend it, and hands each event on to cas-client-core's
 * own org.jasig.cas.client.session.SingleSignOutHttpSessionListener.
 */
package org.jasig.cas.client.javafilter.session;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SingleSignOutHttpSessionListener implements HttpSessionListener {

	private final HttpSessionListener casListener = new org.jasig.cas.client.session.SingleSignOutHttpSessionListener();

	@Override
	public void sessionCreated(HttpSessionEvent se) {
		casListener.sessionCreated(se);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		casListener.sessionDestroyed(se);
	}
}
