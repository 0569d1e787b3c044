/*
 * Front servlet that boots a FrameworkLauncher and forwards requests to a servlet delegate that
 * the framework registers later. init records the instance, the web application's context class
 * loader, its config and its context in static fields, then creates, initializes, deploys and
 * starts the launcher; destroy runs stop, undeploy and destroy. Delegates are installed and
 * removed through static methods that rely on the recorded instance, so they work only after init.
 * Until a delegate is set, each request receives a 503.
 */
package com.evtevia.uap.kernel.web.server;

import com.evtevia.uap.kernel.web.server.exception.ModuleWebException;
import com.evtevia.uap.kernel.web.server.exception.ServletDelegateException;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UapModuleContextServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private FrameworkLauncher framework = null;
	private static UapModuleContextServlet instance = null;
	private volatile HttpServlet servletDelegate = null;
	private static ClassLoader webAppClassLoader = null;

	private static ServletConfig servletConfigDelegating = null;
	private static ServletContext servletContextDelegating = null;

	public void init() throws ServletException {
		super.init();
		setInstance(this);
		doInit();
		// The launcher class may be named by the frameworkLauncherClass init parameter and is
		// loaded with this servlet's class loader. Without the parameter, the base
		// FrameworkLauncher is used.
		String frameworkLauncherClassParameter = getServletConfig().getInitParameter("frameworkLauncherClass");
		if (frameworkLauncherClassParameter != null) {
			try {
				Class<?> frameworkLauncherClass = this.getClass().getClassLoader()
						.loadClass(frameworkLauncherClassParameter);
				framework = (FrameworkLauncher) frameworkLauncherClass.newInstance();
			} catch (Exception e) {
				throw new ServletException("初始化FrameworkLauncher出错，请检查web.xml文件中的frameworkLauncherClass所对应的类是否存在", e);
			}
		} else
			framework = new FrameworkLauncher();
		framework.init(getServletConfig());
		try {
			// A deploy failure is only logged, and the launcher is started anyway.
			framework.deploy();
		} catch (IOException e) {
			getServletContext().log("部署平台模块过程中出错", e);
		}
		framework.start();
	}

	private void doInit() {
		// Captured on the thread that runs init, which holds the web application's loader;
		// getWebAppClassLoader returns it later.
		webAppClassLoader = Thread.currentThread().getContextClassLoader();
		servletConfigDelegating = super.getServletConfig();
		servletContextDelegating = super.getServletContext();
	}

	private static synchronized void setInstance(UapModuleContextServlet servlet) {
		instance = servlet;
	}

	public static synchronized void setServletDelegate(HttpServlet servletDelegate) {
		try {
			// The delegate is initialized with this servlet's config before it becomes visible, so
			// no request reaches an uninitialized delegate. If init fails, the error is rethrown
			// as ModuleWebException and the previous delegate stays in place. This needs init to
			// have set instance.
			servletDelegate.init(instance.getServletConfig());
		} catch (ServletException e) {
			throw new ModuleWebException("servletDelegate = " + servletDelegate + " ServletDelegate.init方法失败", e);
		}
		synchronized (instance) {
			instance.servletDelegate = servletDelegate;
		}
	}

	public static synchronized void removeServletDelegate(HttpServlet servletDelegate) {
		if (instance == null) {
			throw new ModuleWebException("UapModuleContextServlet实例不存在，应用服务器可能已经被shutdown，请检查应用服务器状况?");
		}
		synchronized (instance) {
			if (instance.servletDelegate == null) {
				throw new ServletDelegateException("缺少ServletDelegate，请检查com.sgcc.uap.kernel是否正常启动?");
			}
			// The field is cleared before destroy runs, so service stops handing new requests to
			// the old delegate.
			HttpServlet oldProxy = instance.servletDelegate;
			instance.servletDelegate = null;
			oldProxy.destroy();
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		// Without a delegate (none registered yet, or removed) the request is answered 503.
		HttpServlet delegate = servletDelegate;
		if (delegate == null) {
			response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			return;
		}
		// The delegate runs with the framework's class loader as the thread's context loader. The
		// finally block restores the previous loader even if the delegate throws, and the local
		// copy of the volatile field means a concurrent removal cannot swap the delegate partway
		// through a call.
		ClassLoader original = setClassLoaderInThreadContext(framework.getFrameworkContextClassLoader());
		try {
			delegate.service(request, response);
		} finally {
			setClassLoaderInThreadContext(original);
		}
	}

	/**
	 * Returns the previous loader so the caller can restore it.
	 */
	private ClassLoader setClassLoaderInThreadContext(ClassLoader classLoader) {
		Thread currentThread = Thread.currentThread();
		ClassLoader oldClassLoader = currentThread.getContextClassLoader();
		currentThread.setContextClassLoader(classLoader);
		return oldClassLoader;

	}

	public void destroy() {
		framework.stop();
		framework.undeploy();
		framework.destroy();
		super.destroy();
	}

	public static ServletConfig getServletConfigDelegating() {
		return servletConfigDelegating;
	}

	public static ServletContext getServletContextDelegating() {
		return servletContextDelegating;
	}

	public static ClassLoader getWebAppClassLoader() {
		return webAppClassLoader;
	}
}
