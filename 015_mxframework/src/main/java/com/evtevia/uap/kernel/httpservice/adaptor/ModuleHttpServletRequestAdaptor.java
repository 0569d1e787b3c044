/*
 * Gives requests a distinct wrapper type that forwards every call to the wrapped request. The
 * nested Filter installs it, so later filters and pages receive that type.
 */
package com.evtevia.uap.kernel.httpservice.adaptor;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 模块的HTTP请求。mx的JSP标签（FrameworkTag、MXImportTag）要求页面的请求是本类的对象，
 * 由过滤器 {@link Filter} 包装。
 */
public class ModuleHttpServletRequestAdaptor extends HttpServletRequestWrapper {

	public ModuleHttpServletRequestAdaptor(HttpServletRequest request) {
		super(request);
	}

	/**
	 * 把请求包装为ModuleHttpServletRequestAdaptor后交给后续处理
	 */
	public static class Filter implements javax.servlet.Filter {

		/**
		 * No setup or cleanup is needed.
		 */
		public void init(FilterConfig filterConfig) throws ServletException {
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			// A request that is already wrapped passes through unchanged, so wrappers never nest;
			// a non-HTTP request fails the cast with ClassCastException.
			chain.doFilter(request instanceof ModuleHttpServletRequestAdaptor ? request
					: new ModuleHttpServletRequestAdaptor((HttpServletRequest) request), response);
		}

		public void destroy() {
		}
	}
}
