/*
 * Serializable holder of the three user values, filled by IscSSOResourceUtil from the CAS
 * assertion and read by pages such as StandIn.Page. Being Serializable lets it be kept in sessions
 * that get serialized.
 */
package com.evtevia.isc.ualogin.client.vo;

import java.io.Serializable;

/**
 * 登录的 ISC 用户: ISC 用户ID、用户源唯一标识(登录名)与登录 IP.
 */
public class IscSSOUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String iscUserId;
	private String iscUserSourceId;
	private String ip;

	public IscSSOUserBean() {
	}

	public String getIscUserId() {
		return iscUserId;
	}

	public void setIscUserId(String iscUserId) {
		this.iscUserId = iscUserId;
	}

	public String getIscUserSourceId() {
		return iscUserSourceId;
	}

	public void setIscUserSourceId(String iscUserSourceId) {
		this.iscUserSourceId = iscUserSourceId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
