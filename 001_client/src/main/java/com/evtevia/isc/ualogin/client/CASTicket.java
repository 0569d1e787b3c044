/*
 * Holds the result of one CASClient ticket request, filled through its setters. The tests show the
 * two outcomes: a refused login leaves both tickets null and sets errorMessage, while a success
 * carries a TGT, an ST and user info JSON with an iscUserId field.
 */
package com.evtevia.isc.ualogin.client;

/**
 * CASClient 取票结果: TGT、ST、登录返回的用户信息(JSON)与错误信息.
 */
public class CASTicket {

	private String ticketGrantingTicket;
	private String serviceTicket;
	private String userInfo;
	private String errorMessage;

	public CASTicket() {
	}

	public String getTicketGrantingTicket() {
		return ticketGrantingTicket;
	}

	public void setTicketGrantingTicket(String ticketGrantingTicket) {
		this.ticketGrantingTicket = ticketGrantingTicket;
	}

	public String getServiceTicket() {
		return serviceTicket;
	}

	public void setServiceTicket(String serviceTicket) {
		this.serviceTicket = serviceTicket;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
