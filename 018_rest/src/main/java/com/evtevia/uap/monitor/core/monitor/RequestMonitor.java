/*
 * Holds no state of its own, so one instance can serve many requests: start creates info stamped
 * with the current time, and stop stamps the end time on the given container's info.
 */
package com.evtevia.uap.monitor.core.monitor;

import com.evtevia.uap.monitor.core.info.RequestMonitorInfo;

/**
 * Rest请求监控：开始时记录开始时间，结束时记录结束时间
 */
public class RequestMonitor {

	public MonitorContainer start() {
		RequestMonitorInfo info = new RequestMonitorInfo();
		info.setStartTime(System.currentTimeMillis());
		return new MonitorContainer(this, info);
	}

	public void stop(MonitorContainer container) {
		container.getMonitorInfo().setEndTime(System.currentTimeMillis());
	}
}
