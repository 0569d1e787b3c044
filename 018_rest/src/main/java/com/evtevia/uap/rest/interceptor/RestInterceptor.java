/*
 * Spring MVC handler interceptor that can record call-flow monitoring for each request and limits
 * access by client address. init parses the INTERCEPTOR_RULE config into ipRules. preHandle then
 * decides whether to monitor, storing the answer in the thread-local isMonitor. If monitoring is
 * on, startMonitor and populateRequestInfo open a monitor container and fill in the request
 * details. The remote address is matched against the configured address lists, and a matched
 * request must pass every rule for its record or RestAccessFailedException is thrown.
 * afterCompletion reads the same thread-locals on the same thread to close the monitor, so
 * preHandle must run first.
 */
package com.evtevia.uap.rest.interceptor;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.monitor.core.callflow.CallflowMananger;
import com.evtevia.uap.monitor.core.info.RequestMonitorInfo;
import com.evtevia.uap.monitor.core.monitor.MonitorContainer;
import com.evtevia.uap.monitor.core.monitor.RequestMonitor;
import com.evtevia.uap.monitor.utils.MonitorUtils;
import com.evtevia.uap.rest.exception.RestAccessFailedException;
import com.evtevia.uap.rest.utils.RestUtils;
import com.evtevia.uap.rest.utils.StringArrayUtils;
import com.evtevia.uap.utils.RequestUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.MethodParameter;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * rest监控拦截器
 * 
 */
public class RestInterceptor implements HandlerInterceptor {
	// 日志
	private static Log LOG = LogFactory.getLog(RestInterceptor.class);
	
	private static final String INTERCEPTOR_RULE = "INTERCEPTOR_RULE";    // 拦截规则key
	private static final String RULE_SPLIT = "&";    // 拦截规则分割
	private static final String COLON = ":";
	private static final String PERCENT = "%";
	private static final String RECORD_SPLIT = ";";  // 记录分割
	private static final String IP_SPLIT = "-";      // IP分割
	private static final String INNERSPLIT = ",";    // 分隔符
	
	private static final String RETURN_TYPE = "returnType";
	private static final String INTERFACE_NAME = "interfaceName";
	private static final String METHOD_NAME = "methodName";
	
	/**
	 * Each element is a one-entry map whose key is the raw comma-separated address list and whose
	 * value is that record's list of ruleName/ruleValue maps. Elements keep config order, and
	 * preHandle uses the first one that matches.
	 */
	private List<Map<String, Object>> ipRules = new ArrayList<Map<String, Object>>();
	
	/**
	 * 是否监控（每个请求线程各自一份）
	 */
	private ThreadLocal<Boolean> isMonitor = new ThreadLocal<Boolean>();
	
	/**
	 * 监控容器（每个请求线程各自一份）
	 */
	private ThreadLocal<MonitorContainer> container = new ThreadLocal<MonitorContainer>();
	
	/**
	 * A null or empty config leaves ipRules empty, so every request passes the address check. Each
	 * record needs a "-" and each rule a ":", or an ArrayIndexOutOfBoundsException is thrown here.
	 */
	public void init() {
		String interceptorRules = PlatformConfigUtil.getString(INTERCEPTOR_RULE);
		if (interceptorRules != null && !"".equals(interceptorRules)) {
			String [] rules = interceptorRules.split(RECORD_SPLIT);
			for (String rule : rules) {
				Map<String, Object> map = new HashMap<String, Object>();
				String [] ipAndRules = rule.split(IP_SPLIT);
				String ip = ipAndRules[0];
				String ipRuleText = ipAndRules[1];
				String [] ruleArray = ipRuleText.split(RULE_SPLIT);
				List<Map<String, Object>> ruleList = new ArrayList<Map<String, Object>>();
				for (String v : ruleArray) {
					Map<String, Object> m = new HashMap<String, Object>();
					// For "methodName:query,list" this stores ruleName "methodName" and ruleValue
					// "query,list". Only the text between the first and second colon becomes the
					// value.
					m.put("ruleName", v.split(COLON)[0]);
					m.put("ruleValue", v.split(COLON)[1]);
					ruleList.add(m);
				}
				map.put(ip, ruleList);
				ipRules.add(map);
			}
		}
	}

	@Override
	public void afterCompletion(HttpServletRequest request,
			HttpServletResponse response, Object handler, Exception ex)
			throws Exception {
		// 分类监控开启
		if (Boolean.TRUE.equals(isMonitor.get())) {
			// 填充监控信息
			RequestMonitorInfo monitorInfo = CallflowMananger.getInstance().populateMonitorInfo();
			// The monitor info is attached to the container before stop is called. The info read
			// back from stop's result is what gets published to MonitorUtils.data.
			container.get().setMonitorInfo(monitorInfo);
			// 关闭监控
			RequestMonitorInfo info = CallflowMananger.getInstance().stop(container.get()).getMonitorInfo();
			// 临时存储在ThreadLocal
			MonitorUtils.data.set(info);
		}
	}

	@Override
	public void postHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler,
			ModelAndView modelAndView) throws Exception {
	
	}

	@Override
	public boolean preHandle(HttpServletRequest request,
			HttpServletResponse response, Object handler) throws Exception {
		// 判断是否需要监控
		try {
			// Any exception while deciding counts as not monitored, so isMonitor.get() below is
			// never null.
			isMonitor.set(MonitorUtils.isMonitor());
		} catch (Exception e) {
			isMonitor.set(false);
		}
		// 分类监控
		if (isMonitor.get()) {
			// This sits outside the try below, so a failure to start monitoring leaves preHandle
			// without running the address check. Monitoring also starts before that check, so
			// denied requests are still monitored.
			this.startMonitor(request, handler);
		}
		try {
			// Rules match on the direct peer address from getRemoteAddr. populateRequestInfo
			// records RequestUtils.getClientIpAddr instead.
			String ipAddr = request.getRemoteAddr();
			boolean isIntercept = false;
			List<Map<String, String>> ruleList = new ArrayList<Map<String, String>>();
			if (ipRules.size() > 0) {
				Iterator<Map<String, Object>> it = ipRules.iterator();
				while (it.hasNext()) {
					Map<String, Object> map = it.next();
					// init puts exactly one key in each map, so the first key is the address list.
					String ip = map.keySet().iterator().next();
					String[] ips = ip.split(INNERSPLIT);
					// Matching is by exact address string. An address listed in no record skips
					// every rule check and is allowed.
					if (StringArrayUtils.contains(ips, ipAddr)) {
						isIntercept = true;
						ruleList = (List<Map<String, String>>) map.get(ip);
						break;
					}
				}
			}
			if (!isIntercept) {
				return true;
			}
			// Example: a record with "methodName:query&returnType:java.lang.String" passes only a
			// method named query that returns String. The exception thrown here is logged and
			// rethrown by the catch below.
			if (!this.isSuccess(request, response, ruleList, handler)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("No rights to access the UAP!");
				}
				throw new RestAccessFailedException("主机["+ ipAddr +"]没有访问权限！");
			} else {
				return true;
			}
		} catch(Exception e) {
			// 钝化
			if (isMonitor.get()) {
				// For monitored requests, a failure clears the published monitor data before the
				// exception goes to Spring, which then does not call the handler.
				MonitorUtils.data.set(null);
			}
			if (LOG.isErrorEnabled()) {
				LOG.error(e.getMessage());
			}
			throw e;
		}
	}
	
	/**
	 * 执行判断逻辑
	 * 
	 * @param request
	 * @param response
	 * @param list
	 * @return true|false
	 */
	private boolean isSuccess(HttpServletRequest request, HttpServletResponse response, List<Map<String,String>> list, Object handler) {
		// Combines the rules with AND and stops at the first one that fails; an empty list gives
		// true.
		boolean success = true;
		for (Map<String,String> map : list) {
			// 拦截规则
			success = success && this.isCheckIP(request, response, map.get("ruleName"), map.get("ruleValue"), handler);
			// 如果不成功立即返回false
			if (!success) {
				break;
			}
		}
		return success;
	}
	
	/**
	 * 判断逻辑处理
	 * 
	 * @param request
	 * @param response
	 * @param interceptorType
	 * @param interceptorValue
	 * @return
	 */
	private boolean isCheckIP(HttpServletRequest request, HttpServletResponse response, String interceptorType, String interceptorValue, Object handler) {
		// Rule names are compared case-sensitively, and an unrecognised name passes.
		if (INTERFACE_NAME.equals(interceptorType)) {
			return this.checkInterfaceName(interceptorType, interceptorValue, handler);
		} else if (RETURN_TYPE.equals(interceptorType)) {
			return this.checkReturnType(interceptorType, interceptorValue, handler);
		} else if (METHOD_NAME.equals(interceptorType)) {
			return this.checkMethodName(interceptorType, interceptorValue, handler);
		}
		return true;
	}
	
	/**
	 * 验证接口
	 * 
	 * @param interceptorType
	 * @param interceptorValue
	 * @param handler
	 * @return
	 */
	private boolean checkInterfaceName(String interceptorType, String interceptorValue, Object handler) {
		// The handler must be a HandlerMethod or the cast throws ClassCastException. getInterfaces
		// lists only interfaces declared directly on the bean class, not those from its
		// superclasses.
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		Class<?> beanType = handlerMethod.getBeanType();
		Class[] clazz = beanType.getInterfaces();
		List<String> interfaceNameList = new ArrayList<String>();
		// 目标类有接口实现
		if (clazz != null && clazz.length > 0) {
			for (Class c : clazz) {
				interfaceNameList.add(c.getName());
			}
		}
		// 校验规则解析
		boolean returnValue = false;
		// Value "a%b,c" gives the groups ["a","b"] and ["c"]. Each group goes to
		// RestUtils.contains, and the rule passes as soon as any group matches.
		String [] interfaceNames = interceptorValue.split(INNERSPLIT);
		for (String interfaceName : interfaceNames) {
			String [] interfaces = interfaceName.split(PERCENT);
			returnValue = returnValue || RestUtils.contains(interfaceNameList, interfaces);
			if (returnValue) {
				break;
			}
		}
		return returnValue;
	}

	/**
	 * 验证返回值
	 * 
	 * @param interceptorType
	 * @param interceptorValue
	 * @param handler
	 * @return
	 */
	private boolean checkReturnType(String interceptorType, String interceptorValue, Object handler) {
		String [] returnTypeNames = interceptorValue.split(INNERSPLIT);
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		MethodParameter parameter = handlerMethod.getReturnType();
		Method method = parameter.getMethod();
		// The comparison uses Class.getName, so values must be fully qualified, such as
		// "java.lang.String". Primitives appear as "int" and arrays as "[Ljava.lang.String;".
		String returnType = method.getReturnType().getName();
		return StringArrayUtils.contains(returnTypeNames, returnType);
	}
	
	/**
	 * 验证方法名
	 * 
	 * @param interceptorType
	 * @param interceptorValue
	 * @param handler
	 * @return
	 */
	private boolean checkMethodName(String interceptorType, String interceptorValue, Object handler) {
		String [] methodNames = interceptorValue.split(INNERSPLIT);
		HandlerMethod handlerMethod = (HandlerMethod)handler;
		Method method = handlerMethod.getMethod();
		// Only the simple method name is compared, so every overload with that name passes alike.
		String methodName = method.getName();
		return StringArrayUtils.contains(methodNames, methodName);
	}

	public void destroy() {
		// After clearing, no address matches, so all requests pass without checks.
		if (ipRules.size() > 0) {
			ipRules.clear();
		}
	}
	
	/**
	 * url监控开启
	 * 
	 * @param request
	 */
	private void startMonitor(HttpServletRequest request, Object handler) throws Exception{
		// The container returned by start is kept in the thread-local for afterCompletion. On
		// failure the published data is cleared and the exception is rethrown, which aborts
		// preHandle.
		try {
			// 开启监控
			RequestMonitor requestMonitor = new RequestMonitor();
			// 记录开始时的状态
			container.set(CallflowMananger.getInstance().start(requestMonitor));
			// 记录请求URL及参数
			populateRequestInfo(request, handler, container.get());
		} catch(Exception e) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("开启url监控失败！[" + e.getMessage() + "]");
			}
			// 钝化
			MonitorUtils.data.set(null);
			// 抛出异常
			throw e;
		}
	}

	/**
	 * 记录请求的URL
	 * 
	 * @param request
	 */
	private void populateRequestInfo(HttpServletRequest request, Object handler, MonitorContainer container) {
		RequestMonitorInfo requestInfo = container.getMonitorInfo();
		String url = request.getRequestURL().toString();
		HandlerMethod hm = (HandlerMethod) handler;
		// Records the runtime class of the bean instance and the parameter type names from
		// Class.getName. The filled info is then published to MonitorUtils.data for the current
		// thread.
		String className = hm.getBean().getClass().getName();
		String methodName = hm.getMethod().getName();
	    String httpMethod = request.getMethod();
		Class[] params = hm.getMethod().getParameterTypes();
		List<String> list = new ArrayList<String>();
		for (Class param : params) {
			list.add(param.getName());
		}
		String []paramTypes = list.toArray(new String[0]);
		// 记录用户IP
		String userIP = RequestUtils.getClientIpAddr(request);
		// 设置数据
		requestInfo.setUrl(url);
		requestInfo.setClassName(className);
		requestInfo.setMethodName(methodName);
		requestInfo.setParams(paramTypes);
		requestInfo.setUserIp(userIP);
		requestInfo.setHttpMethod(httpMethod);
		// 反填数据
		MonitorUtils.data.set(requestInfo);
	}

}
