/*
 * Static HTTP client for a CAS-style REST ticket server, built on Commons HttpClient. Getting a
 * ticket takes two requests. First, a POST of credentials to the v1/tickets endpoint yields a
 * ticket-granting ticket and a JSON-like user-info fragment, both written into a caller-supplied
 * CASTicket. Second, a POST of the service URL to that ticket's resource returns the service
 * ticket. The AES variants turn the encrypted password into Base64 text before the same two steps,
 * while the other methods DELETE a ticket or POST to getTgtByUserId, tgtValidate and
 * ticketValidateTime. Each request uses a fresh HttpClient and releases its connection in a
 * finally block, and I/O failures are logged instead of thrown.
 */
package com.evtevia.isc.ualogin.client;

import com.evtevia.isc.ualogin.client.util.AESUtils;
import com.evtevia.isc.ualogin.client.util.Base64Util;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public final class CASClient {

	private static final Logger LOG = Logger.getLogger(CASClient.class.getName());

	private CASClient() {
	}

	/**
	 * Logout of the CAS SSO.
	 * 
	 * @param url
	 *            The SSO URL
	 * @param tgt
	 *            The TGT
	 */
	public static void logout(final String url, final String tgt) {
		// Both arguments are checked before the URL is built, so a null gives
		// IllegalArgumentException and no request is sent.
		notNull(url, "url must not be null");
		notNull(tgt, "tgt must not be null");
		String realUrl = url;
		if (!url.endsWith("/")) {
			realUrl += "/";
		}
		realUrl += tgt;
		final HttpClient client = new HttpClient();
		final DeleteMethod method = new DeleteMethod(realUrl);
		// The default retry handler lets HttpClient repeat the DELETE after recoverable transport
		// errors.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
		try {
			final int statusCode = client.executeMethod(method);
			// A status other than 200 is only logged; the method returns void, so the caller gets
			// no sign that logout failed.
			if (statusCode != HttpStatus.SC_OK) {
				LOG.warning("Method failed: " + method.getStatusLine());
			}
		} catch (final HttpException he) {
			LOG.warning(he.getMessage());
			// The finally block still runs after this return and releases the connection.
			return;
		} catch (final IOException ie) {
			LOG.warning(ie.getMessage());
			return;
		} finally {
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
		// Delegates with a null unit and a null clientIp.
		return getTicket(server, username, password, null, service, null);
	}

	public static CASTicket getTicket(final String server, final String username, final String password,
			final String service, final String clientIp) {
		// Delegates with a null unit, so no wangsheng field is posted.
		return getTicket(server, username, password, null, service, clientIp);
	}

	public static CASTicket getTicket(final String server, final String username, final String password,
			String unit, final String service, final String clientIp) {
		// unit and clientIp are not checked and may be null.
		notNull(server, "server must not be null");
		notNull(username, "username must not be null");
		notNull(password, "password must not be null");
		notNull(service, "service must not be null");

		// The service must be an absolute http or https URL; any other value is rejected before a
		// request is made.
		if (!(service.startsWith("http://") || service.startsWith("https://"))) {
			throw new IllegalArgumentException("参数service必须以http://或https://开头.");
		}

		final CASTicket ticket = new CASTicket();
		// This step fills the TGT, user info or error message into the ticket; when it sets no
		// TGT, getServiceTicket returns null without a request.
		getTicketGrantingTicket(server, username, password, unit, ticket, service, clientIp);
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
	public static String getServiceTicket(final String server, final String ticketGrantingTicket,
			final String service) {
		// A missing TGT short-circuits to null, which lets getTicket chain the two steps without
		// checking in between.
		if (ticketGrantingTicket == null) {
			return null;
		}

		final HttpClient client = new HttpClient();
		String serviceTicketUrl = server;
		if (!serviceTicketUrl.endsWith("/")) {
			serviceTicketUrl += "/";
		}
		if (!serviceTicketUrl.endsWith("v1/tickets/")) {
			serviceTicketUrl += "v1/tickets/";
		}
		serviceTicketUrl += ticketGrantingTicket;

		final PostMethod post = new PostMethod(serviceTicketUrl);
		post.setRequestBody(new NameValuePair[] { new NameValuePair("service", service) });
		try {
			client.executeMethod(post);
			final String response = post.getResponseBodyAsString();
			// Only 200 counts as success, and the body is returned verbatim as the service ticket,
			// without trimming.
			switch (post.getStatusCode()) {
			case HttpStatus.SC_OK:
				return response;
			default:
				LOG.warning("Invalid response code (" + post.getStatusCode() + ") from CAS server!");
				// At most the first 1024 characters of the body are logged.
				LOG.info("Response (1k): " + (response == null ? null : response.substring(0, Math.min(1024, response.length()))));
				break;
			}
		} catch (final IOException e) {
			LOG.warning(e.getMessage());
			return null;
		} finally {
			post.releaseConnection();
		}
		// Reached only after a non-200 status.
		return null;
	}

	public static void getTicketGrantingTicket(final String server, final String username, final String password,
			final String unit, final CASTicket ticket, final String service, final String clientIp) {
		final HttpClient client = new HttpClient();

		String tgtUrl = server;
		if (!(tgtUrl.endsWith("v1/tickets") || tgtUrl.endsWith("v1/tickets/"))) {
			if (!tgtUrl.endsWith("/")) {
				tgtUrl += "/";
			}
			tgtUrl += "v1/tickets";
		}
		final PostMethod post = new PostMethod(tgtUrl);

		// The wangsheng field is posted only when unit is non-null; appinvoke=true is posted in
		// both branches.
		if (unit == null) {
			post.setRequestBody(new NameValuePair[] { new NameValuePair("username", username),
					new NameValuePair("password", password), new NameValuePair("service", service),
					new NameValuePair("appinvoke", "true"), new NameValuePair("clientIp", clientIp) });
		} else {
			post.setRequestBody(new NameValuePair[] { new NameValuePair("username", username),
					new NameValuePair("password", password), new NameValuePair("service", service),
					new NameValuePair("wangsheng", unit), new NameValuePair("appinvoke", "true"),
					new NameValuePair("clientIp", clientIp) });
		}
		try {
			client.executeMethod(post);
			final String response = post.getResponseBodyAsString();
			switch (post.getStatusCode()) {
			// 201 Created is the status that carries a new TGT.
			case HttpStatus.SC_CREATED:
				final Matcher matcher = Pattern.compile(".*action=\".*/(.*?)\".*").matcher(response);
				if (matcher.matches()) {
					ticket.setTicketGrantingTicket(matcher.group(1));
					// User info is the text from the first "{" to the last "}" inclusive, so
					// "<p>{"name":"a"}</p>" gives {"name":"a"}; if either brace is missing it
					// falls back to "{}".
					final int start = response.indexOf("{");
					final int end = response.lastIndexOf("}");
					if (start != -1 && end != -1) {
						ticket.setUserInfo(response.substring(start, end + 1));
					} else {
						ticket.setUserInfo("{}");
					}
					return;
				}
				// On 201 without a ticket, the error text between the first <h3> and the following
				// </h3> is URL-decoded as UTF-8 into the ticket.
				String errorMessage = null;
				final int errorIndex = response.indexOf("<h3>");
				if (errorIndex > -1) {
					errorMessage = response.substring(errorIndex + 4, response.indexOf("</h3>"));
				}
				if (errorMessage != null) {
					ticket.setErrorMessage(URLDecoder.decode(errorMessage, "UTF-8"));
				}
				LOG.warning("Successful ticket granting request, but no ticket found!");
				LOG.info("Response (1k): " + response.substring(0, Math.min(1024, response.length())));
				break;
			default:
				// For every other status, the error text runs from the first <h3> to the last
				// </h3>, with all <h3> tags removed, so "<h3>a</h3><h3>b</h3>" yields "a</h3>b".
				LOG.warning("Invalid response code (" + post.getStatusCode() + ") from CAS server!");
				LOG.info("Response (1k): " + (response == null ? null : response.substring(0, Math.min(1024, response.length()))));
				if (response != null) {
					final int startH3 = response.indexOf("<h3>");
					final int endH3 = response.lastIndexOf("</h3>");
					if (startH3 != -1 && endH3 > startH3) {
						final String message = response.substring(startH3, endH3);
						errorMessage = message.replaceAll("<h3>", "");
						// URLDecoder also turns "+" into a space.
						errorMessage = URLDecoder.decode(errorMessage, "UTF-8");
						ticket.setErrorMessage(errorMessage);
					}
				}
				break;
			}
		} catch (final IOException e) {
			LOG.warning(e.getMessage());
			// An I/O failure leaves no TGT and stores a fixed message asking to check the
			// authentication service address.
			ticket.setErrorMessage("网络服务异常，请检查认证服务地址");
			return;
		} finally {
			post.releaseConnection();
		}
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
		// Posts only username, password, optional wangsheng and appinvoke; unlike the overload
		// above, it never stores an error message in the ticket.
		HttpClient client = new HttpClient();

		// The server parameter is reassigned locally with the same endpoint normalization as
		// above.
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
			case HttpStatus.SC_CREATED:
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
						+ (response == null ? null : response.substring(0, Math.min(1024, response.length()))));
				break;
			}
		} catch (IOException e) {
			// The failure is only logged, and the ticket is left unchanged.
			LOG.warning(e.getMessage());
		} finally {
			post.releaseConnection();
		}
	}

	/**
	 * Turns a null argument into IllegalArgumentException carrying the given message.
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
		// Delegates with a null unit and a null clientIp.
		return getTicketByAES(server, username, encryptPassword, null, service, null);
	}

	/**
	 * post方式API请求ua，获取tgt
	 * @param server
	 * @param username
	 * @param encryptPassword
	 * @param service
	 * @param clientIp
	 * @return CASTicket
	 */
	public static CASTicket getTicketByAES(final String server, final String username, final String encryptPassword,
			final String service, final String clientIp) {
		return getTicketByAES(server, username, encryptPassword, null, service, clientIp);
	}

	public static CASTicket getTicketByAES(final String server, final String username, final String encryptPassword,
			String unit, final String service, final String clientIp) {
		notNull(server, "server must not be null");
		notNull(username, "username must not be null");
		notNull(encryptPassword, "encryptPassword must not be null");
		notNull(service, "service must not be null");

		if (!(service.startsWith("http://") || service.startsWith("https://"))) {
			throw new IllegalArgumentException("参数service必须以http://或https://开头.");
		}
		// If decryption or encoding throws, the exception is logged and the request goes ahead
		// with this empty password.
		String password = "";
		try {
			// Decrypts with AESUtils.keySeed, then Base64-encodes the plaintext's bytes in the
			// platform default charset, so the server receives Base64 text, not the raw password.
			password = new String(Base64Util.encode(AESUtils.decrypt(encryptPassword, AESUtils.keySeed).getBytes()));
		} catch (Exception e) {
			LOG.warning(e.getMessage());
		}
		final CASTicket ticket = new CASTicket();
		getTicketGrantingTicket(server, username, password, unit, ticket, service, clientIp);
		ticket.setServiceTicket(getServiceTicket(server, ticket.getTicketGrantingTicket(), service));
		return ticket;
	}
	/**
	 * post方式根据UserId获取TGT请求
	 * @param server
	 * @param userId
	 * @return
	 */
	public static String getTgtByUserId(final String server, final String userId) {
		notNull(server, "server must not be null");
		notNull(userId, "appId must not be null");
		String result = "";
		final HttpClient client = new HttpClient();
		// The endpoint is "<server>/getTgtByUserId", with one slash inserted when needed.
		String realUrl = server;
		if (!server.endsWith("/")) {
			realUrl += "/";
		}
		realUrl += "getTgtByUserId";
		final PostMethod post = new PostMethod(realUrl);
		try {
			post.setRequestBody(new NameValuePair[] { new NameValuePair("userId", userId) });
			client.executeMethod(post);
			// The raw body is returned whatever the status code; after an exception the result is
			// the empty string.
			result = post.getResponseBodyAsString();
		} catch (final Exception e) {
			LOG.warning(e.getMessage());
			return result;
		} finally {
			post.releaseConnection();
		}
		return result;
	}
	/**
	 * post方式根据UserId校验TGT是否过期请求
	 * @param server
	 * @param tgt
	 * @param userId
	 * @return
	 */
	public static boolean tgtValidate(final String server, final String tgt, final String userId) {
		notNull(server, "server must not be null");
		notNull(tgt, "tgt must not be null");
		notNull(userId, "userId must not be null");
		boolean validate = false;
		String result = "";
		final HttpClient client = new HttpClient();
		String realUrl = server;
		if (!server.endsWith("/")) {
			realUrl += "/";
		}
		realUrl += "tgtValidate";
		final PostMethod post = new PostMethod(realUrl);
		// An empty tgt skips the request entirely and returns false.
		if (!"".equals(tgt)) {
			try {
				post.setRequestBody(new NameValuePair[] { 
						new NameValuePair("ticket", tgt),
						new NameValuePair("userId", userId) 
						});
				client.executeMethod(post);
				result = post.getResponseBodyAsString();
			} catch (final Exception e) {
				LOG.warning(e.getMessage());
			} finally {
				post.releaseConnection();
			}
			// Only the exact body "true" counts as valid, so "TRUE", " true" or an error page all
			// give false.
			if ("true".equals(result)) {
				validate = true;
			}
		}
		return validate;
	}
	/**
	 * 获取tgt过期时间
	 * @param server
	 * @param tgt
	 * @param appId
	 * @return tgtValidateTime
	 */
	public static String ticketValidateTime(final String server, final String tgt, final String appId) {
		notNull(server, "server must not be null");
		notNull(tgt, "tgt must not be null");
		notNull(appId, "appId must not be null");
		// "0" is returned when tgt is empty, when the request fails or when the body is empty.
		String validateTime = "0";
		String result = "";
		final HttpClient client = new HttpClient();
		String realUrl = server;
		if (!server.endsWith("/")) {
			realUrl += "/";
		}
		realUrl += "ticketValidateTime";
		final PostMethod post = new PostMethod(realUrl);
		if (!"".equals(tgt)) {
			try {
				post.setRequestBody(new NameValuePair[] { 
						new NameValuePair("tgt", tgt),
						new NameValuePair("appId", appId) 
						});
				client.executeMethod(post);
				result = post.getResponseBodyAsString();
			} catch (final Exception e) {
				LOG.warning(e.getMessage());
			} finally {
				post.releaseConnection();
			}
			// Any non-empty body is returned as it is, without parsing; a null body also passes
			// this check and is returned as null.
			if (!"".equals(result)) {
				validateTime = result;
			}
		}
		return validateTime;
	}
}
