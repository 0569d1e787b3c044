/*
 * Runs filters registered by modules inside one container filter, then hands the request on to the
 * container's own chain. Modules register ModuleServletFilter delegates through the static
 * methods, either as a plain list or per bundle. Bundles are kept in order by the number after "#"
 * in their names, and the flat delegate list is rebuilt from them. Each request gets a new
 * FilterChainImpl that walks the flat list, keeps its position in a request attribute, and skips
 * delegates whose dispatcher type or URL/servlet mapping does not fit. The delegate lists and the
 * servlet-name mapping are static, so every instance of this filter shares them.
 */
package com.evtevia.uap.kernel.web.server;

import com.evtevia.uap.kernel.web.session.DmHttpServletRequestProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class UapModuleContextFilter implements Filter {

	private FilterConfig filterConfig = null;
	// filter的代理delegates
	private static List<ModuleServletFilter> filterDelegates = null;

	// 按照模块注册Filter代理
	private static List<Map<String, List<ModuleServletFilter>>> filterDelegatesByBundle = null;

	// filter对应的servlet名称　以及　url-pattens
	private static Map<String, String> filterServletMapping = new HashMap<String, String>();

	public static Map<String, String> getFilterServletMapping() {
		return filterServletMapping;
	}

	public static void setFilterServletMapping(Map<String, String> filterServletMapping) {
		UapModuleContextFilter.filterServletMapping = filterServletMapping;
	}

	public static void addFilterServletMapping(Map<String, String> map) {
		UapModuleContextFilter.filterServletMapping.putAll(map);
	}

	/**
	 * Dispatcher type this filter runs under. It defaults to REQUEST and is replaced by a
	 * non-empty requestType init parameter. A delegate runs only if its dispatcher property
	 * contains this text.
	 */
	private String requestType = "REQUEST";
    private String serverInfo;

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#destroy()
	 */
	public void destroy() {
		if (filterDelegates != null) {
			for (ModuleServletFilter filter : filterDelegates) {
				filter.getFilter().destroy();
			}
		}
			
	}

	public static final String FILTER_CHAIN_ATTRIBUTE = "filter-chain-num";

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 * javax.servlet.ServletResponse, javax.servlet.FilterChain)
	 */
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain) throws IOException,
			ServletException {
		ServletRequest filteredRequest = request;
		// serverInfo is set in init, so init must run first. On a WebLogic server the request is
		// wrapped in DmHttpServletRequestProxy before any delegate sees it.
		if (serverInfo.indexOf("WebLogic") != -1) {
			filteredRequest = new DmHttpServletRequestProxy((HttpServletRequest) request);
		}
		// A new chain is built for each request because it holds the container chain for this
		// call.
		FilterChain myFilterChain = new FilterChainImpl(filterChain, filterConfig);
		if (filterDelegates != null) {
			myFilterChain.doFilter(filteredRequest, response);
		} else {
			filterChain.doFilter(filteredRequest, response);
		}
	}

	//虚拟Filter
	private class FilterChainImpl implements FilterChain {
		private FilterChain realFilterChain = null;
		private FilterConfig realFilterConfig = null;
		public FilterChainImpl(FilterChain realFilterChain, FilterConfig realFilterConfig) {
			this.realFilterChain = realFilterChain;
			this.realFilterConfig = realFilterConfig;
		}

		public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {

			// The request attribute is the chain's cursor: it holds the index of the delegate that
			// ran last. Each call back from a delegate's chain.doFilter therefore resumes after
			// that delegate. A missing attribute means the walk starts at -1, which the increment
			// turns into 0.
			String filterChainNumStr = (String) request.getAttribute(FILTER_CHAIN_ATTRIBUTE);
			int filterChainNum = -1;
			if (filterChainNumStr == null) {
				request.setAttribute(FILTER_CHAIN_ATTRIBUTE, "-1");
			} else {
				filterChainNum = Integer.parseInt(filterChainNumStr);
			}
			filterChainNum++;
			if (filterChainNum < filterDelegates.size()) {
				ModuleServletFilter moduleServletFilter = filterDelegates.get(filterChainNum);
				boolean found = true;
				// Moves past delegates whose dispatcher property lacks requestType or whose
				// mapping does not match this URI. For example, with requestType REQUEST, a
				// delegate set to "FORWARD" only is skipped. Running past the end leaves found
				// false.
				while (!moduleServletFilter.getDispatcher().getProperty("dispatcher").contains(requestType) || !isMapping(moduleServletFilter, request)){
					filterChainNum++;
					moduleServletFilter = null;
					if(filterChainNum < filterDelegates.size()){
						moduleServletFilter = filterDelegates.get(filterChainNum);
					} else {
						found = false;
						break;
					}
				}
				if (found) {
					Filter filter = moduleServletFilter.getFilter();
					FilterConfig filterConfig = moduleServletFilter.getFilterConfigAdaptor(realFilterConfig);
					// Each delegate is initialized on first use with a config adapted from this
					// filter's config, and is then marked so init runs only once.
					if (!moduleServletFilter.isHasInited()) {
						filter.init(filterConfig);
						moduleServletFilter.setHasInited(true);
					}
					// The index is stored before the delegate is called, so its call back into
					// this chain continues at the next delegate.
					request.setAttribute(FILTER_CHAIN_ATTRIBUTE, String.valueOf(filterChainNum));
					filter.doFilter(request, response, this);
				} else {
					// Clearing the cursor before the real chain runs lets a later pass through
					// this filter, such as a forward, start again at index 0.
					request.removeAttribute(FILTER_CHAIN_ATTRIBUTE);
					realFilterChain.doFilter(request, response);
				}
			} else {
				request.removeAttribute(FILTER_CHAIN_ATTRIBUTE);
				realFilterChain.doFilter(request, response);
			}
		}

		private boolean isMapping(ModuleServletFilter moduleServletFilter, ServletRequest request) {
			Set<String> urlPatterns = moduleServletFilter.getUrlPatterns();
			Set<String> servletNames = moduleServletFilter.getServletNames();
			if ((urlPatterns == null && servletNames == null)
					|| (urlPatterns != null && urlPatterns.contains("/*"))) {
				return true;
			}
			if (urlPatterns != null) {
				HttpServletRequest httpRequest = (HttpServletRequest) request;
				boolean matched = false;
				Iterator<String> itr = urlPatterns.iterator();
				// One pattern matching the whole request URI is enough. Each pattern is compiled
				// again on every check.
				while (itr.hasNext()) {
					String pattern = itr.next();
					String path = httpRequest.getRequestURI();
					Pattern pat = Pattern.compile(getRegstr(pattern));
					Matcher matcher = pat.matcher(path);
					matched = matched || matcher.matches();
				}
				return matched;
			} else {//servletNames
				HttpServletRequest httpRequest = (HttpServletRequest) request;
				boolean matched = false;
				Iterator<String> itr = servletNames.iterator();
				while (itr.hasNext()) {
					String servletName = itr.next();
					// Servlet names with no entry in filterServletMapping are ignored, so a
					// delegate mapped only by such names matches nothing.
					String servletPattern = filterServletMapping.get(servletName);
					String path = httpRequest.getRequestURI();
					if(servletPattern != null){
						Pattern pattern = Pattern.compile(getRegstr(servletPattern));
						Matcher matcher = pattern.matcher(path);
						matched = matched || matcher.matches();
					}
				}
				return matched;
			}
		}
	}
	
	// 正则表达式替换
	public String getRegstr(String reg) {
		// Turns a servlet-style pattern into a regex that is matched against the full URI. Dots
		// are escaped, "*" becomes ".*", "?" becomes ".?", and a leading ".*" lets any prefix
		// match. For example, "*.do" becomes ".*.*\.do", which matches "/app/list.do".
		return ".*" + reg.replaceAll("\\.", "\\\\.").replaceAll("\\*", "\\.\\*").replaceAll("\\?", "\\.\\?");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
        this.serverInfo = this.filterConfig.getServletContext().getServerInfo();
		if (null != filterConfig.getInitParameter("requestType")
				&& !"".equals(filterConfig.getInitParameter("requestType"))) {
			requestType = filterConfig.getInitParameter("requestType");
		}
	}

	/**
	 * 将Filter传递给Context
	 * 
	 * @param filterDelegates
	 */
	public static void setFilterDelegates(List<ModuleServletFilter> filterDelegates) {
		UapModuleContextFilter.filterDelegates = filterDelegates;
	}

	/**
	 * 将模块知明的Filter传递给Context
	 * 
	 * @param filterDelegate
	 */
	public static void addFilterDelegate(List<ModuleServletFilter> filterDelegate) {
		if (filterDelegates == null) {
			filterDelegates = new ArrayList<ModuleServletFilter>();
		}
		// Adds to the flat list only; no bundle entry is created.
		filterDelegates.addAll(filterDelegate);
	}

	/**
	 * 将模块知明的Filter传递给Context
	 * 
	 * @param filterDelegate
	 */
	public static void addFilterDelegateByModule(List<ModuleServletFilter> filterDelegate, String bundleName) {
		if (filterDelegates == null) {
			filterDelegates = new ArrayList<ModuleServletFilter>();
		}
		if (filterDelegatesByBundle == null) {
			filterDelegatesByBundle = new ArrayList<Map<String, List<ModuleServletFilter>>>();
		}
		boolean newBundle = true;
		boolean appendAtEnd = true;
		int posForNewBundle = 0;
		int posForOldBundle = 0;
		// Each map holds one entry, and its key is the bundle name. If the text after "#" is
		// "null" on either side, the pair is not compared. Example: with bundles "a#10" and
		// "b#20", a new "c#15" is placed at position 1, so the rebuilt flat list holds the filters
		// of a, then c, then b.
		for (int i = 0; i < filterDelegatesByBundle.size(); i++) {
			Map<String, List<ModuleServletFilter>> mapModuleServletFilter = filterDelegatesByBundle.get(i);
			String strForBundle = mapModuleServletFilter.entrySet().iterator().next().getKey();
			String strExistNum = strForBundle.substring(strForBundle.indexOf("#") + 1, strForBundle.length());
			String strNewNum = bundleName.substring(bundleName.indexOf("#") + 1, bundleName.length());
			if(!"null".equals(strExistNum) && !"null".equals(strNewNum)) {
				// Remembers the first scanned bundle whose number is greater than the new one; the
				// new bundle is inserted at that position.
				if (appendAtEnd && Integer.parseInt(strNewNum) - Integer.parseInt(strExistNum) < 0) {
					appendAtEnd = false;
					posForNewBundle = i;
				}
			}
			// The scan stops at a bundle already registered under this name. This is how a bundle
			// emptied by removeFilterDelegate gets refilled in its old slot.
			if (mapModuleServletFilter.containsKey(bundleName)) {
				posForOldBundle = i;
				newBundle = false;
				break;
			}
		}
		if (!newBundle) {
			Map<String, List<ModuleServletFilter>> mapModuleServletFilter = filterDelegatesByBundle.get(posForOldBundle);
			// An existing non-null list is kept, and the new list is used only if the slot was
			// emptied. In both cases the flat list is rebuilt.
			if (mapModuleServletFilter.get(bundleName) == null) {
				mapModuleServletFilter.put(bundleName, filterDelegate);
			}
			addFilterDelegateForBundle();
		} else {
			Map<String, List<ModuleServletFilter>> target = new HashMap<String, List<ModuleServletFilter>>();
			target.put(bundleName, filterDelegate);
			if (!appendAtEnd) {
				filterDelegatesByBundle.add(posForNewBundle, target);
				addFilterDelegateForBundle();
			} else {
				// Adding at the end keeps the flat list in order without a rebuild, so the new
				// filters are simply appended.
				filterDelegatesByBundle.add(target);
				filterDelegates.addAll(filterDelegate);
			}
		}
	}
	
	/**
	 * Rebuilds the flat list from the bundles in their order and skips emptied slots. It clears
	 * and refills the same list object instead of replacing it, and needs filterDelegatesByBundle
	 * to be set.
	 */
	public static void addFilterDelegateForBundle() {
		List<ModuleServletFilter> filterDelegatesReset = new ArrayList<ModuleServletFilter>();
		List<ModuleServletFilter> filters = null;
		for (int i = 0; i < filterDelegatesByBundle.size(); i++) {
			Map<String, List<ModuleServletFilter>> moduleServletFilter = filterDelegatesByBundle.get(i);
			filters = moduleServletFilter.entrySet().iterator().next().getValue();
			if(filters != null) {
				filterDelegatesReset.addAll(filters);
			}
		}
		filterDelegates.clear();
		filterDelegates.addAll(filterDelegatesReset);
	}
	
	/**
	 * 从Context中移除模块知明的Filter
	 * 
	 * @param filterDelegate
	 */
	public static void removeFilterDelegate(List<ModuleServletFilter> filterDelegate) {
		if (filterDelegates == null) {
			return;
		}
		// removeAll matches by equals, so every occurrence of the given filters is removed from
		// the flat list.
		filterDelegates.removeAll(filterDelegate);
		for (int i = 0; i < filterDelegatesByBundle.size(); i++) {
			Map<String, List<ModuleServletFilter>> moduleServletFilter = filterDelegatesByBundle.get(i);
			// containsValue compares lists by equals. The matching bundle keeps its slot with a
			// null value; rebuilds skip that slot, and a later addFilterDelegateByModule with the
			// same name refills it.
			if(moduleServletFilter.containsValue(filterDelegate)) {
				moduleServletFilter.put(moduleServletFilter.entrySet().iterator().next().getKey(), null);
			}
		}
	}
}
