/*
 * Pairs one monitor with the info it fills. RequestMonitor.stop writes the end time into whatever
 * info this holds at that moment, so replacing it through setMonitorInfo first changes which
 * object gets the end time.
 */
package com.evtevia.uap.monitor.core.monitor;

import com.evtevia.uap.monitor.core.info.RequestMonitorInfo;

/**
 * 一次监控：监控器及其收集的信息
 */
public class MonitorContainer {
	private RequestMonitor monitor;
	private RequestMonitorInfo monitorInfo;

	public MonitorContainer(RequestMonitor monitor, RequestMonitorInfo monitorInfo) {
		this.monitor = monitor;
		this.monitorInfo = monitorInfo;
	}

	public RequestMonitor getMonitor() {
		return monitor;
	}

	public RequestMonitorInfo getMonitorInfo() {
		return monitorInfo;
	}

	public void setMonitorInfo(RequestMonitorInfo monitorInfo) {
		this.monitorInfo = monitorInfo;
	}
}
