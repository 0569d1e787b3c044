package com.evtevia.isc.ualogin.client;

import com.evtevia.isc.ualogin.client.util.AESUtils;
import com.evtevia.isc.ualogin.client.util.Base64Util;

import java.io.IOException;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public final class CASClient {
	private static final Logger LOG = Logger.getLogger(CASClient.class.getName());

	private CASClient() {
		// Utility class
	}

	/**
	 * Logout of the CAS SSO.
	 * 
	 * @param url
	 *            The SSO URL
	 * @param tgt
	 *            The TGT
	 */
	public static void logout(String url, String tgt) {
		notNull(url, "url must not be null");
		notNull(tgt, "tgt must not be null");

		if (!url.endsWith("/")) {
			url = url + "/";
		}
		url += tgt;

		HttpClient client = new HttpClient();

		DeleteMethod method = new DeleteMethod(url);
		// Provide custom retry handler
		method.getParams().setParameter("http.method.retry-handler",
				new DefaultHttpMethodRetryHandler());

		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);

			if (statusCode != 200) {
				LOG.warning("Method failed: " + method.getStatusLine());
			}

		} catch (HttpException he) {
			LOG.warning(he.getMessage());
		} catch (IOException ie) {
			LOG.warning(ie.getMessage());

		} finally {
			// Release the connection.
			method.releaseConnection();
		}
	}

	/**
	 * Method that will get a CAS ticket given a user name and password.
	 * 
	 * @param server
	 *            The server to connect to.
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 * @param service
	 *            The service param in the post to the CAS server.
	 * @return The ticket.
	 */
	public static CASTicket getTicket(String server, final String username,
			final String password, final String service) {
		return getTicket(server, username, password, null, service);
	}
	
	
	/**
	 * Method that will get a CAS ticket given a user name and password.
	 * 
	 * @param server
	 *            The server to connect to.
	 * @param username
	 *            The username.
	 * @param password
	 *            The password.
	 * @param unit
	 *            以 wangsheng 参数提交的值，可为 null
	 * @param service
	 *            The service param in the post to the CAS server.
	 * @return CASTicket
	 */
	public static CASTicket getTicket(String server, final String username,
			final String password,final String unit, final String service) {
		CASTicket ticket = null;
		notNull(server, "server must not be null");
		notNull(username, "username must not be null");
		notNull(password, "password must not be null");
		notNull(service, "service must not be null");

		if (!service.startsWith("http://") && !service.startsWith("https://")) {
			throw new IllegalArgumentException("参数service必须以http://或https://开头.");
		}
		
		ticket = new CASTicket();
		getTicketGrantingTicket(server, username, password,unit,ticket);
		ticket.setServiceTicket(getServiceTicket(server, ticket.getTicketGrantingTicket(), service));
		
		return ticket;
	}

	/**
	 * @param server
	 *            The CAS Server URL.
	 * @param ticketGrantingTicket
	 *            The ticket granting ticket.
	 * @param service
	 *            The service param in the post to the CAS server.
	 * @return The service ticket, or null if it was not generated.
	 */
	public static String getServiceTicket(String server,
			String ticketGrantingTicket, String service) {
		if (ticketGrantingTicket == null) {
			return null;
		}

		HttpClient client = new HttpClient();
		server = server.endsWith("/") ? server : server + "/";
		server = server.endsWith("v1/tickets/") ? server : server + "v1/tickets/";
		PostMethod post = new PostMethod(server + ticketGrantingTicket);

		post.setRequestBody(new NameValuePair[] { new NameValuePair("service",
				service) });

		try {
			client.executeMethod(post);

			String response = post.getResponseBodyAsString();

			switch (post.getStatusCode()) {
			case 200:
				return response;

			default:
				LOG.warning("Invalid response code ("
						+ post.getStatusCode() + ") from CAS server!");
				LOG.info("Response (1k): "
						+ response.substring(0, Math.min(1024, response.length())));
				break;
			}
		} catch (IOException e) {
			LOG.warning(e.getMessage());
			return null;
		} finally {
			post.releaseConnection();
		}

		return null;
	}

	/**
	 * @param server
	 *            The CAS Server URL.
	 * @param username
	 *            The username to authenticate as.
	 * @param password
	 *            The password to authenticate with.
	 * @param unit
	 *            以 wangsheng 参数提交的值，可为 null
	 * @param ticket
	 *            返回值，写入 TGT 与用户信息
	 */
	public static void getTicketGrantingTicket(String server, final String username,
			final String password, final String unit,CASTicket ticket) {
		HttpClient client = new HttpClient();

		if (!server.endsWith("v1/tickets") && !server.endsWith("v1/tickets/")) {
			if (!server.endsWith("/")) {
				server += "/";
			}
			server += "v1/tickets";
		}
		PostMethod post = new PostMethod(server);
		if(unit == null){
			post.setRequestBody(new NameValuePair[] {
					new NameValuePair("username", username),
					new NameValuePair("password", password),
					new NameValuePair("appinvoke", "true")
					});
		}else{
			post.setRequestBody(new NameValuePair[] {
					new NameValuePair("username", username),
					new NameValuePair("password", password),
					new NameValuePair("wangsheng", unit),
					new NameValuePair("appinvoke", "true")
					});
		}


		try {
			client.executeMethod(post);
			post.getResponseHeaders(); 
			
			String response = post.getResponseBodyAsString();

			switch (post.getStatusCode()) {
			case 201:
				Matcher matcher = Pattern.compile(".*action=\".*/(.*?)\".*")
						.matcher(response);
				if (matcher.matches()) {
					ticket.setTicketGrantingTicket(matcher.group(1));
					//解析返回的json 数据
					int start = response.indexOf("{");
					int end = response.lastIndexOf("}");
					if(start !=-1 && end != -1){
						ticket.setUserInfo(response.substring(start, end+1));
					}else{
						ticket.setUserInfo("{}");
					}
					return;
				}

				LOG.warning("Successful ticket granting request,"
						+ " but no ticket found!");
				LOG.info("Response (1k): "
						+ response.substring(0, Math.min(1024, response.length())));
				break;

			default:
				LOG.warning("Invalid response code ("
						+ post.getStatusCode() + ") from CAS server!");
				LOG.info("Response (1k): "
						+ response.substring(0, Math.min(1024, response.length())));
				break;
			}
		} catch (IOException e) {
			LOG.warning(e.getMessage());
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * Utility function for validation.
	 * 
	 * @param object
	 *            The object you want to check to be not null.
	 * @param message
	 *            The message of the exception.
	 */
	private static void notNull(final Object object, final String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}
	
	
	/**
	 * Method that will get a CAS ticket given a user name and an encrypted
	 * password.
	 * 
	 * @param server
	 *            The server to connect to.
	 * @param username
	 *            The username.
	 * @param encryptPassword
	 *            The encryptPassword.
	 * @param service
	 *            The service param in the post to the CAS server.
	 * @return The ticket.
	 */
	public static CASTicket getTicketByAES(String server, final String username,
			final String encryptPassword, final String service) {
		return getTicketByAES(server, username, encryptPassword, null, service);
	}
	
	
	/**
	 * Method that will get a CAS ticket given a user name and an encrypted
	 * password.
	 * 
	 * @param server
	 *            The server to connect to.
	 * @param username
	 *            The username.
	 * @param encryptPassword
	 *            The encryptPassword.
	 * @param unit
	 *            以 wangsheng 参数提交的值，可为 null
	 * @param service
	 *            The service param in the post to the CAS server.
	 * @return CASTicket
	 */
	public static CASTicket getTicketByAES(String server, final String username,
			final String encryptPassword,final String unit, final String service) {
		CASTicket ticket = null;
		notNull(server, "server must not be null");
		notNull(username, "username must not be null");
		notNull(encryptPassword, "encryptPassword must not be null");
		notNull(service, "service must not be null");

		if (!service.startsWith("http://") && !service.startsWith("https://")) {
			throw new IllegalArgumentException("参数service必须以http://或https://开头.");
		}
		String password = "";
		try {
			password = new String(Base64Util.encode(AESUtils.decrypt(encryptPassword, AESUtils.keySeed).getBytes()));
		} catch (Exception e) {
			LOG.warning(e.getMessage());
		}
		
		ticket = new CASTicket();
		getTicketGrantingTicket(server, username, password,unit,ticket);
		ticket.setServiceTicket(getServiceTicket(server, ticket.getTicketGrantingTicket(), service));
		
		return ticket;
	}


	
	/**
	 * 通过用户ID获得TGT
	 * 
	 * @param server
	 *            The CAS Server URL.
	 * @param userId
	 *            The userId to authenticate as.
	 * @return The ticket granting ticket, or "" if it was not generated.
	 */
	public static String getTgtByUserId(String server, final String userId){
		notNull(server, "server must not be null");
		notNull(userId, "appId must not be null");

		String response = "";
		HttpClient client = new HttpClient();
		server = server.endsWith("/") ? server : server + "/";
		PostMethod post = new PostMethod(server + "getTgtByUserId");
		
		try {
			post.setRequestBody(new NameValuePair[] {
					new NameValuePair("userId", userId)
					});
			client.executeMethod(post);
			response = post.getResponseBodyAsString();
		} catch (Exception e) {
			LOG.warning(e.getMessage());
		}finally {
			post.releaseConnection();
		}
		
		return response;
	}
	
	
	/**
	 * TGT 的有效性校验
	 * 
	 * @param server
	 *            The CAS Server URL.
	 * @param tgt
	 * @param userId
	 * @return 服务端返回 "true" 时为 true
	 */
	public static boolean tgtValidate(String server, String tgt, String userId){
		notNull(server, "server must not be null");
		notNull(tgt, "tgt must not be null");
		notNull(userId, "userId must not be null");

		boolean validate = false;
		String response = "";
		
		HttpClient client = new HttpClient();
		server = server.endsWith("/") ? server : server + "/";
		PostMethod post = new PostMethod(server + "tgtValidate");
		
		if(!"".equals(tgt)){
			try {
				post.setRequestBody(new NameValuePair[] {
						new NameValuePair("ticket", tgt),
						new NameValuePair("userId", userId)
						});
				client.executeMethod(post);
				response = post.getResponseBodyAsString();
			} catch (Exception e) {
				LOG.warning(e.getMessage());
			}finally {
				post.releaseConnection();
			}
			
			if("true".equals(response)){
				validate = true;
			}
		}
		
		return validate;
	}
	
	
	/**
	 * 获取ticket 有效时间
	 * 
	 * @param server  The CAS Server URL.
	 * @param tgt
	 * @param appId
	 * @return 有效时间，未取得时为 "0"
	 */
	public static String ticketValidateTime(String server, String tgt, String appId){
		notNull(server, "server must not be null");
		notNull(tgt, "tgt must not be null");
		notNull(appId, "appId must not be null");

		String validateTime = "0";
		String response = "";
		
		HttpClient client = new HttpClient();
		server = server.endsWith("/") ? server : server + "/";
		PostMethod post = new PostMethod(server + "ticketValidateTime");
		
		if(!"".equals(tgt)){
			try {
				post.setRequestBody(new NameValuePair[] {
						new NameValuePair("tgt", tgt),
						new NameValuePair("appId", appId)
						});
				client.executeMethod(post);
				response = post.getResponseBodyAsString();
			} catch (Exception e) {
				LOG.warning(e.getMessage());
			}finally {
				post.releaseConnection();
			}
			
			if(!"".equals(response)){
				validateTime = response;
			}
		}
		
		return validateTime;
	}
    
    
}
