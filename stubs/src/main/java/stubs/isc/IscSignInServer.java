/*
 * Stand-in for the ISC sign-in service that 001_client calls, a server that cannot be had:
 *  - CAS REST tickets: POST /v1/tickets (TGT), POST /v1/tickets/{TGT} (service ticket),
 *    DELETE /v1/tickets/{TGT} (logout); /getTgtByUserId, /tgtValidate, /ticketValidateTime;
 *  - CAS sign-in for web applications: /login, /logout, /serviceValidate (CAS 2.0 XML with the
 *    attributes iscUserId and ip);
 *  - ISC session service: /loadSessionPolicy?appid=, /timeout, /destorySession, /sendSafetyWarning;
 *  - permission service: GET /filter/url/{appid}/{userId}/{path with * for /}/{ext} -> true|false.
 * Users, grants and time-outs come from settings (isc-standin.properties on the classpath, or the
 * file named as first argument); tickets and notices are kept in memory. Listens on 127.0.0.1,
 * port from -Disc.port or the setting "port".
 *   java -cp stubs/target/uap-stubs-1.0.0-SNAPSHOT.jar stubs.isc.IscSignInServer [settings.properties]
 */
package stubs.isc;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.StandInServer;

public class IscSignInServer extends StandInServer {

	/** One sign-in: what a ticket-granting ticket stands for. */
	static class Login {
		String username;
		String userId;
		String ip;
		long expires;
	}

	private final Map<String, Login> tgts = new ConcurrentHashMap<String, Login>();
	/** service ticket -> {TGT, service}; a service ticket is validated once. */
	private final Map<String, String[]> serviceTickets = new ConcurrentHashMap<String, String[]>();
	/** ISC user id -> the TGT of the user's latest sign-in. */
	private final Map<String, String> latestTgt = new ConcurrentHashMap<String, String>();
	/** The ISC notices received: "timeout U1", "destorySession U1", "sendSafetyWarning admin 1.2.3.4". */
	private final List<String> notices = Collections.synchronizedList(new ArrayList<String>());

	public IscSignInServer(Properties settings) {
		super(settings);
	}

	public static void main(String[] args) throws IOException {
		run(args, "/isc-standin.properties", "isc.port", "8765", "ISC sign-in stand-in", IscSignInServer::new);
	}

	public List<String> getNotices() {
		synchronized (notices) {
			return new ArrayList<String>(notices);
		}
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			String method = ex.getRequestMethod();
			Map<String, String> p = params(ex);
			if (path.equals("/v1/tickets") || path.equals("/v1/tickets/")) {
				createTgt(ex, p);
			} else if (path.startsWith("/v1/tickets/")) {
				String tgt = path.substring("/v1/tickets/".length());
				if ("DELETE".equals(method)) {
					tgts.remove(tgt);
					send(ex, 200, "text/plain", tgt);
				} else {
					String st = grantServiceTicket(tgt, p.get("service"));
					send(ex, st == null ? 404 : 200, "text/plain", st == null ? "TGT not found" : st);
				}
			} else if (path.equals("/serviceValidate") || path.equals("/p3/serviceValidate")) {
				serviceValidate(ex, p);
			} else if (path.equals("/login")) {
				login(ex, p);
			} else if (path.equals("/logout")) {
				String tgt = cookie(ex, "CASTGC");
				if (tgt != null) {
					tgts.remove(tgt);
				}
				endLoginsOf(p.get("username"));
				ex.getResponseHeaders().add("Set-Cookie", "CASTGC=; Path=/; Max-Age=0");
				send(ex, 200, "text/html; charset=UTF-8", "<html><body><h3>signed out</h3></body></html>");
			} else if (path.equals("/getTgtByUserId")) {
				String tgt = latestTgt.get(String.valueOf(p.get("userId")));
				send(ex, 200, "text/plain", tgt != null && valid(tgts.get(tgt)) ? tgt : "");
			} else if (path.equals("/tgtValidate")) {
				Login l = tgts.get(String.valueOf(p.get("ticket")));
				send(ex, 200, "text/plain", String.valueOf(valid(l) && l.userId.equals(p.get("userId"))));
			} else if (path.equals("/ticketValidateTime")) {
				Login l = tgts.get(String.valueOf(p.get("tgt")));
				long left = valid(l) ? (l.expires - System.currentTimeMillis()) / 1000 : 0;
				send(ex, 200, "text/plain", String.valueOf(left));
			} else if (path.equals("/loadSessionPolicy")) {
				String timeout = settings.getProperty("sessionTimeout." + p.get("appid"),
						settings.getProperty("sessionTimeout", "1800"));
				send(ex, 200, "application/json", "{\"sessionTimeout\":" + timeout + "}");
			} else if (path.equals("/timeout") || path.equals("/destorySession")) {
				notices.add(path.substring(1) + " " + p.get("userId"));
				send(ex, 200, "text/plain", "true");
			} else if (path.equals("/sendSafetyWarning")) {
				notices.add("sendSafetyWarning " + p.get("loginName") + " " + p.get("IP"));
				send(ex, 200, "text/plain", "true");
			} else if (path.startsWith("/filter/url/")) {
				String[] parts = path.substring("/filter/url/".length()).split("/");
				String url = decode(parts[2]).replace('*', '/') + (parts.length > 3 ? "." + decode(parts[3]) : "");
				String grants = settings.getProperty("grant." + decode(parts[0]) + "." + decode(parts[1]), "");
				boolean granted = false;
				for (String g : grants.split(",")) {
					granted |= g.trim().equals(url);
				}
				send(ex, 200, "text/plain", String.valueOf(granted));
			} else {
				send(ex, 404, "text/plain", "not found");
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private void createTgt(HttpExchange ex, Map<String, String> p) throws IOException {
		Login login = authenticate(p.get("username"), p.get("password"),
				p.get("clientIp") != null ? p.get("clientIp") : ex.getRemoteAddress().getAddress().getHostAddress());
		if (login == null) {
			send(ex, 401, "text/html; charset=UTF-8", "<html><body><h3>"
					+ URLEncoder.encode("用户名或密码错误", "UTF-8") + "</h3></body></html>");
			return;
		}
		String tgt = newTgt(login);
		String userInfo = "{\"iscUserId\":\"" + login.userId + "\",\"iscUserSourceId\":\"" + login.username
				+ "\",\"ip\":\"" + login.ip + "\"}";
		// A new TGT answers 201, but its URL appears only in the form's action and no Location
		// header is set. CAS REST gives the TGT URL in the Location header of its 201 answer.
		send(ex, 201, "text/html; charset=UTF-8", "<html><head><title>201 Created</title></head><body><h1>TGT Created</h1>"
				+ "<div>" + userInfo + "</div><form action=\"" + getBaseUrl() + "/v1/tickets/" + tgt
				+ "\" method=\"POST\"><input type=\"submit\" value=\"Submit\"></form></body></html>");
	}

	/** A password is taken as given or Base64-encoded (CASClient.getTicketByAES sends it so). */
	private Login authenticate(String username, String password, String ip) {
		String user = username == null ? null : settings.getProperty("user." + username);
		if (user == null || password == null) {
			return null;
		}
		String[] pw = user.split(",");
		String encoded = Base64.getEncoder().encodeToString(pw[0].getBytes(StandardCharsets.UTF_8));
		if (!pw[0].equals(password) && !encoded.equals(password)) {
			return null;
		}
		Login login = new Login();
		login.username = username;
		login.userId = pw[1].trim();
		login.ip = ip;
		login.expires = System.currentTimeMillis() + 1000L * Long.parseLong(settings.getProperty("tgtTimeout", "7200"));
		return login;
	}

	private String newTgt(Login login) {
		String tgt = "TGT-" + UUID.randomUUID().toString().replace("-", "");
		tgts.put(tgt, login);
		latestTgt.put(login.userId, tgt);
		return tgt;
	}

	private String grantServiceTicket(String tgt, String service) {
		if (service == null || !valid(tgts.get(tgt))) {
			return null;
		}
		String st = "ST-" + UUID.randomUUID().toString().replace("-", "");
		serviceTickets.put(st, new String[] { tgt, service });
		return st;
	}

	private void serviceValidate(HttpExchange ex, Map<String, String> p) throws IOException {
		String[] st = p.get("ticket") == null ? null : serviceTickets.remove(p.get("ticket"));
		Login l = st == null ? null : tgts.get(st[0]);
		String xml;
		// Every failure here gives INVALID_TICKET: a missing ticket, an unknown or expired one, or
		// a ticket for another service. The CAS protocol instead answers INVALID_REQUEST when
		// ticket or service is missing and INVALID_SERVICE when the service does not match.
		if (!valid(l) || !st[1].equals(p.get("service"))) {
			xml = "<cas:authenticationFailure code=\"INVALID_TICKET\">ticket " + xmlText(p.get("ticket"))
					+ " not recognized</cas:authenticationFailure>";
		} else {
			xml = "<cas:authenticationSuccess><cas:user>" + xmlText(l.username) + "</cas:user><cas:attributes>"
					+ "<cas:iscUserId>" + xmlText(l.userId) + "</cas:iscUserId><cas:ip>" + xmlText(l.ip)
					+ "</cas:ip></cas:attributes></cas:authenticationSuccess>";
		}
		send(ex, 200, "text/xml; charset=UTF-8",
				"<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + xml + "</cas:serviceResponse>");
	}

	/** The browser sign-in page: a valid CASTGC cookie or a good user/password sends on to service?ticket=ST. */
	private void login(HttpExchange ex, Map<String, String> p) throws IOException {
		String service = p.get("service");
		String tgt = cookie(ex, "CASTGC");
		String error = "";
		if ((tgt == null || !valid(tgts.get(tgt))) && "POST".equals(ex.getRequestMethod())) {
			Login login = authenticate(p.get("username"), p.get("password"), ex.getRemoteAddress().getAddress().getHostAddress());
			tgt = login == null ? null : newTgt(login);
			error = login == null ? "<h3>用户名或密码错误</h3>" : "";
		}
		if (tgt != null && valid(tgts.get(tgt))) {
			ex.getResponseHeaders().add("Set-Cookie", "CASTGC=" + tgt + "; Path=/; HttpOnly");
			if (service != null) {
				String st = grantServiceTicket(tgt, service);
				ex.getResponseHeaders().add("Location", service + (service.contains("?") ? "&" : "?") + "ticket=" + st);
				send(ex, 302, "text/plain", "");
				return;
			}
			send(ex, 200, "text/html; charset=UTF-8", "<html><body><h3>signed in</h3></body></html>");
			return;
		}
		send(ex, 200, "text/html; charset=UTF-8", "<html><body>" + error + "<form method=\"post\">"
				+ "<input name=\"username\"><input name=\"password\" type=\"password\">"
				+ "<input type=\"hidden\" name=\"service\" value=\"" + xmlText(service == null ? "" : service) + "\">"
				+ "<input type=\"submit\"></form></body></html>");
	}

	private void endLoginsOf(String username) {
		for (Map.Entry<String, Login> e : tgts.entrySet()) {
			if (e.getValue().username.equals(username)) {
				tgts.remove(e.getKey());
			}
		}
	}

	private static boolean valid(Login l) {
		return l != null && l.expires > System.currentTimeMillis();
	}

	private static String cookie(HttpExchange ex, String name) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String h : headers) {
				for (String c : h.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(name)) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	private static String xmlText(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
