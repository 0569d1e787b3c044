/*
 * Holds one servlet filter and its settings: its class, a lazily created instance, init
 * parameters, URL patterns, servlet names, dispatcher settings, and an init flag that this class
 * only stores. getFilter creates the instance from the class on first use. getFilterConfigAdaptor
 * wraps the container's FilterConfig, so the filter sees the name and parameters kept here while
 * the servlet context still comes from the container.
 */
package com.evtevia.uap.kernel.web.server;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;

/**
 * 该类描述一个Servlet的过滤器以及其相关的属性
 *
 */
public class ModuleServletFilter {
    // Servlet的过滤器
    private Filter filter = null;
    // Servlet的过滤器class
    private Class filterClass = null;
    // 该过滤器是否已经被初始化
    private boolean hasInited = false;
    // Servlet过滤器的init参数
    private Properties initParams = null;
    // 过滤器的匹配的url
    private Set<String> urlPatterns = null;
    // Servlet过滤器的servlet name
    private Set<String> servletNames = null;
    // Servlet过滤器的分配方式
    private Properties dispatcher = null;

    /**
     * 返回过滤器是否已经被初始化
     *
     * @return
     */
    public boolean isHasInited() {
        return this.hasInited;
    }

    /**
     * 设置过滤器是否已经被初始化
     */
    public void setHasInited(boolean hasInited) {
        this.hasInited = hasInited;
    }

    /**
     * 返回Servlet的过滤器
     *
     * @return 返回Servlet的过滤器
     */
    public Filter getFilter() {
        // The instance is created once through the class's no-argument constructor and cached, and
        // filterClass must be set first. If instantiation fails, the trace is printed and null is
        // returned; the next call tries again because filter is still null.
        if (this.filter != null) {
            return this.filter;
        } else {
            try {
                this.filter = (Filter)this.filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return this.filter;
        }
    }

    /**
     * 将真实的初始化过滤器中的代理包装并返回，包装为初始化时的参数
     *
     * @param filterConfig 真实的FilterConfig
     */
    public FilterConfig getFilterConfigAdaptor(FilterConfig filterConfig) {
        return new ModuleServletFilter.FilterConfigImpl(filterConfig);
    }

    /**
     * Inner class that reads the outer fields on every call, so later setInitParams or
     * setFilterClass calls are seen by configs already handed out. initParams must be set before
     * any name or parameter is requested.
     */
    private class FilterConfigImpl implements FilterConfig {
        private FilterConfig realFilterConfig = null;

        public FilterConfigImpl(FilterConfig realFilterConfig) {
            this.realFilterConfig = realFilterConfig;
        }

        public String getFilterName() {
            // Uses the filter-name init parameter and falls back to the fully qualified class name
            // when that parameter is absent.
            String filterName = ModuleServletFilter.this.initParams.getProperty("filter-name");
            if (filterName == null) {
                filterName = ModuleServletFilter.this.filterClass.getName();
            }

            return filterName;
        }

        public String getInitParameter(String name) {
            return ModuleServletFilter.this.initParams.getProperty(name);
        }

        public Enumeration getInitParameterNames() {
            return ModuleServletFilter.this.initParams.propertyNames();
        }

        /**
         * Only the servlet context is delegated to the container's config.
         */
        public ServletContext getServletContext() {
            return this.realFilterConfig.getServletContext();
        }
    }

    /**
     * 返回Servlet的过滤器class
     *
     * @return 返回Servlet的过滤器class
     */
    public Class getFilterClass() {
        return this.filterClass;
    }

    /**
     * 设置Servlet过滤器的class
     *
     * @param filterClass Servlet过滤器的class
     */
    public void setFilterClass(Class filterClass) {
        this.filterClass = filterClass;
    }

    /**
     * 返回Servlet过滤器的初始化参数
     *
     * @return Servlet过滤器的初始化参数
     */
    public Properties getInitParams() {
        return this.initParams;
    }

    /**
     * 设置Servlet过滤器的初始化参数
     *
     * @param initParams Servlet过滤器的初始化参数
     */
    public void setInitParams(Properties initParams) {
        this.initParams = initParams;
    }

    public Set<String> getUrlPatterns() {
        return this.urlPatterns;
    }

    public void setUrlPatterns(Set<String> urlPatterns) {
        this.urlPatterns = urlPatterns;
    }

    public Set<String> getServletNames() {
        return this.servletNames;
    }

    public void setServletNames(Set<String> servletNames) {
        this.servletNames = servletNames;
    }

    public Properties getDispatcher() {
        return this.dispatcher;
    }

    public void setDispatcher(Properties dispatcher) {
        this.dispatcher = dispatcher;
    }
}
