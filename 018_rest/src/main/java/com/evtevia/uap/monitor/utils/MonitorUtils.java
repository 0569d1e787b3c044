/*
 * isMonitor is true only when the platform setting is exactly "true", so "TRUE", any other value
 * or a missing setting all disable monitoring. data is a per-thread slot that this class never
 * fills itself.
 */
package com.evtevia.uap.monitor.utils;

import com.evtevia.uap.config.util.PlatformConfigUtil;
import com.evtevia.uap.monitor.core.info.RequestMonitorInfo;

/**
 * 监控工具类：平台设置REST_MONITOR为true时开启Rest请求监控，最近一次请求的监控信息存在data中
 */
public class MonitorUtils {
	private static final String REST_MONITOR = "REST_MONITOR";

	public static final ThreadLocal<RequestMonitorInfo> data = new ThreadLocal<RequestMonitorInfo>();

	public static boolean isMonitor() {
		return "true".equals(PlatformConfigUtil.getString(REST_MONITOR));
	}
}
