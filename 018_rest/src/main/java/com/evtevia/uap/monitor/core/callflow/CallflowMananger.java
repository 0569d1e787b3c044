/*
 * Singleton that binds the container started by a RequestMonitor to the calling thread. start,
 * populateMonitorInfo and stop must run on the same thread, in that order, for the info to be
 * found.
 */
package com.evtevia.uap.monitor.core.callflow;

import com.evtevia.uap.monitor.core.info.RequestMonitorInfo;
import com.evtevia.uap.monitor.core.monitor.MonitorContainer;
import com.evtevia.uap.monitor.core.monitor.RequestMonitor;

/**
 * 管理当前线程上的监控：开始、收集信息、结束
 */
public class CallflowMananger {
	private static final CallflowMananger INSTANCE = new CallflowMananger();

	private final ThreadLocal<MonitorContainer> current = new ThreadLocal<MonitorContainer>();

	public static CallflowMananger getInstance() {
		return INSTANCE;
	}

	public MonitorContainer start(RequestMonitor monitor) {
		MonitorContainer container = monitor.start();
		current.set(container);
		return container;
	}

	/**
	 * 当前线程上正在进行的监控所收集的信息
	 */
	public RequestMonitorInfo populateMonitorInfo() {
		MonitorContainer container = current.get();
		// Before start or after stop this returns a fresh empty info, never null.
		return container == null ? new RequestMonitorInfo() : container.getMonitorInfo();
	}

	public MonitorContainer stop(MonitorContainer container) {
		container.getMonitor().stop(container);
		// Clearing the binding keeps a pooled thread from handing this request's info to the next
		// one.
		current.remove();
		return container;
	}
}
