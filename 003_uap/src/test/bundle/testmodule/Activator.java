/*
 * On start, builds a servlet over the bundle context and registers it through
 * UapModuleContextServlet.setServletDelegate; stop removes that same instance, kept in the servlet
 * field.
 */
package testmodule;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import com.evtevia.uap.kernel.web.server.UapModuleContextServlet;

/** A module as the platform starts it: it hands its servlet to the module host. */
public class Activator implements BundleActivator {

	private HttpServlet servlet;

	public void start(final BundleContext context) {
		servlet = new HttpServlet() {
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				// A URI ending in /bundles lists every installed bundle's symbolic name, each
				// followed by a comma; any other request gets this bundle's name, the URI and the
				// trail request attribute.
				if (req.getRequestURI().endsWith("/bundles")) {
					for (Bundle bundle : context.getBundles()) {
						resp.getWriter().print(bundle.getSymbolicName() + ",");
					}
					return;
				}
				resp.getWriter().print(context.getBundle().getSymbolicName() + " " + req.getRequestURI() + " " + req.getAttribute("trail"));
			}

			public void destroy() {
				// Leaves a system property that can be checked after shutdown.
				System.setProperty("testmodule.destroyed", "true");
			}
		};
		UapModuleContextServlet.setServletDelegate(servlet);
	}

	public void stop(BundleContext context) {
		UapModuleContextServlet.removeServletDelegate(servlet);
	}
}
