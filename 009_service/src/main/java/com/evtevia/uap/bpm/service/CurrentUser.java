/*
 * Plain mutable holder of a user's ID and name and a tenant's ID and token; each field starts
 * null, and the setters store whatever they get without checks.
 */
package com.evtevia.uap.bpm.service;

/**
 * 当前用户(随每个请求以currentUser发送给BPM服务)
 */
public class CurrentUser {
	private String currentUserID;
	private String currentUserName;
	private String tenantID;
	private String tenantToken;

	public String getCurrentUserID() {
		return currentUserID;
	}

	public void setCurrentUserID(String currentUserID) {
		this.currentUserID = currentUserID;
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	public void setCurrentUserName(String currentUserName) {
		this.currentUserName = currentUserName;
	}

	public String getTenantID() {
		return tenantID;
	}

	public void setTenantID(String tenantID) {
		this.tenantID = tenantID;
	}

	public String getTenantToken() {
		return tenantToken;
	}

	public void setTenantToken(String tenantToken) {
		this.tenantToken = tenantToken;
	}
}
