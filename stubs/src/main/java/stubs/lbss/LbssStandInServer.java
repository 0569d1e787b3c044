// Stand-in (stubs/) for a server that cannot be had: the LBSS web service that 013_lbss calls.
package stubs.lbss;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.util.encoders.Hex;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the LBSS web service that 013_lbss's clients call (ILbssWebService and
 * ILbssSendDataWebService). A plain HTTP server on 127.0.0.1: a GET with {@code ?wsdl} on any path
 * returns the WSDL that xfire's {@code new Client(new URL(wburl))} reads (document/literal,
 * operations getResult, getSendJsonDataResult, getSendXmlDataResult, each one string in, one
 * string out), and a POST of a SOAP 1.1 request to that path runs the operation.
 * getResult answers each {@code <method>} of the clients' {@code <info>} request from the data
 * set {@code lbss-standin/data.xml} (kept in memory; registrations, grants, status and password
 * changes and logs change it until the server stops), in the reply shapes that XMLToObject and
 * XMLToISCObject read. The send-data operations apply the insert/update/delete entries they carry.
 * Passwords arrive SM2-encrypted to a public key whose private key this stand-in does not hold:
 * it checks that they are SM2 ciphertexts on sm2p256v1 and that the account exists and is usable
 * (AccountStatus 0), and stores a new cipher as it comes.
 * Start: {@code java -Dlbss.port=9000 -cp <stubs jar + bcprov> stubs.lbss.LbssStandInServer}
 * (port setting {@code lbss.port}, default 9000; 0 picks a free one).
 */
public class LbssStandInServer {

	private final HttpServer server;
	private final Document data;

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("lbss.port", args.length > 0 ? args[0] : "9000"));
		LbssStandInServer server = start(port);
		System.out.println("LBSS stand-in on http://127.0.0.1:" + server.getPort()
				+ "/lbss/uap_lbssservice/services/ILbssWebService?wsdl");
	}

	public static LbssStandInServer start(int port) throws Exception {
		return new LbssStandInServer(port);
	}

	private LbssStandInServer(int port) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		InputStream in = LbssStandInServer.class.getResourceAsStream("/lbss-standin/data.xml");
		try {
			data = f.newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	// ------------------------------------------------------------------ HTTP and SOAP

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String address = "http://127.0.0.1:" + getPort() + path;
		int status = 200;
		String body;
		String type = "text/xml; charset=UTF-8";
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				String q = ex.getRequestURI().getQuery();
				if (q == null || !q.toLowerCase().startsWith("wsdl")) {
					status = 404;
					body = "<error>ask for ?wsdl</error>";
				} else {
					body = wsdl(path.substring(path.lastIndexOf('/') + 1), address);
				}
			} else {
				Element call = firstChild(bodyOf(parse(read(ex.getRequestBody()), true)));
				String op = call.getLocalName();
				Element arg = firstChild(call);
				String in = arg == null ? null : arg.getTextContent();
				String out;
				synchronized (data) {
					if ("getResult".equals(op)) {
						out = getResult(in);
					} else if ("getSendJsonDataResult".equals(op)) {
						out = sendJson(in);
					} else if ("getSendXmlDataResult".equals(op)) {
						out = sendXml(in);
					} else {
						throw new IllegalArgumentException("no operation " + op);
					}
				}
				body = envelope("<ns1:" + op + "Response xmlns:ns1=\"" + NS + "\">"
						+ (out == null ? "<ns1:out xsi:nil=\"true\"/>" : "<ns1:out>" + esc(out) + "</ns1:out>")
						+ "</ns1:" + op + "Response>");
			}
		} catch (Exception e) {
			status = 500;
			body = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ esc(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>");
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static final String NS = "http://lbss.standin";

	private static String envelope(String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>" + content
				+ "</soap:Body></soap:Envelope>";
	}

	private static String wsdl(String service, String address) {
		String[] ops = { "getResult", "getSendJsonDataResult", "getSendXmlDataResult" };
		StringBuilder types = new StringBuilder(), msgs = new StringBuilder(), port = new StringBuilder(),
				bind = new StringBuilder();
		for (String op : ops) {
			types.append("<xsd:element name=\"").append(op).append("\"><xsd:complexType><xsd:sequence>")
					.append("<xsd:element name=\"in0\" type=\"xsd:string\" nillable=\"true\" minOccurs=\"1\" maxOccurs=\"1\"/>")
					.append("</xsd:sequence></xsd:complexType></xsd:element>")
					.append("<xsd:element name=\"").append(op).append("Response\"><xsd:complexType><xsd:sequence>")
					.append("<xsd:element name=\"out\" type=\"xsd:string\" nillable=\"true\" minOccurs=\"1\" maxOccurs=\"1\"/>")
					.append("</xsd:sequence></xsd:complexType></xsd:element>");
			msgs.append("<wsdl:message name=\"").append(op).append("Request\"><wsdl:part name=\"parameters\" element=\"tns:")
					.append(op).append("\"/></wsdl:message>").append("<wsdl:message name=\"").append(op)
					.append("Response\"><wsdl:part name=\"parameters\" element=\"tns:").append(op)
					.append("Response\"/></wsdl:message>");
			port.append("<wsdl:operation name=\"").append(op).append("\"><wsdl:input name=\"").append(op)
					.append("Request\" message=\"tns:").append(op).append("Request\"/><wsdl:output name=\"").append(op)
					.append("Response\" message=\"tns:").append(op).append("Response\"/></wsdl:operation>");
			bind.append("<wsdl:operation name=\"").append(op).append("\"><wsdlsoap:operation soapAction=\"\"/>")
					.append("<wsdl:input name=\"").append(op).append("Request\"><wsdlsoap:body use=\"literal\"/></wsdl:input>")
					.append("<wsdl:output name=\"").append(op).append("Response\"><wsdlsoap:body use=\"literal\"/></wsdl:output>")
					.append("</wsdl:operation>");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<wsdl:definitions targetNamespace=\"" + NS + "\" xmlns:tns=\"" + NS + "\""
				+ " xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
				+ " xmlns:wsdlsoap=\"http://schemas.xmlsoap.org/wsdl/soap/\">"
				+ "<wsdl:types><xsd:schema targetNamespace=\"" + NS + "\" elementFormDefault=\"qualified\""
				+ " attributeFormDefault=\"qualified\">" + types + "</xsd:schema></wsdl:types>" + msgs
				+ "<wsdl:portType name=\"" + service + "PortType\">" + port + "</wsdl:portType>"
				+ "<wsdl:binding name=\"" + service + "HttpBinding\" type=\"tns:" + service + "PortType\">"
				+ "<wsdlsoap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>" + bind
				+ "</wsdl:binding><wsdl:service name=\"" + service + "\"><wsdl:port name=\"" + service
				+ "HttpPort\" binding=\"tns:" + service + "HttpBinding\"><wsdlsoap:address location=\"" + address
				+ "\"/></wsdl:port></wsdl:service></wsdl:definitions>";
	}

	// ------------------------------------------------------------------ getResult

	private String getResult(String xml) throws Exception {
		Element info = parse(xml, false).getDocumentElement();
		Map<String, String> args = new LinkedHashMap<String, String>();
		List<Element> logs = new ArrayList<Element>();
		for (Element e : children(info)) {
			if (e.getTagName().startsWith("securitylog")) {
				logs.add(e);
			} else {
				String v = e.getTextContent().trim();
				args.put(e.getTagName(), v.isEmpty() || "null".equals(v) ? null : v);
			}
		}
		String method = args.get("method");
		if (method == null) {
			throw new IllegalArgumentException("no method");
		}
		switch (method) {
		// users
		case "queryListByName": case "queryListByName2": case "queryListByUserCode":
			return users(limit(filter(all("users"), like("UserCode", args.get("userCode"))), args.get("num")));
		case "registerUserInfo": case "registerUserInfo2": case "registerUserInfo3":
			return users(register(args));
		case "getUserByIds": case "getUserByIds2":
			return users(filter(all("users"), in("UserID", args.get("ids"))));
		case "getUsersByLoginCode":
			return users(filter(all("users"), eq("UserCode", args.get("userLoginCode"))));
		case "getUsersByOrg": case "getUsersByOrg2": case "getUsersByorgId":
			return users(sorted(filter(all("users"), linked("strus", args.get("orgId")).and(eq("UserID", args.get("userId")))
					.and(like("UserCode", args.get("loginName"))).and(like("UserName", args.get("userName")))), args.get("order") == null ? null : "UserName"));
		case "getUsersByOrgRole": case "getUsersByOrgRole2": case "getUsersByRoleId":
			return users(sorted(filter(all("users"), linked("roles", first(args.get("orgRoleId"), args.get("roleId")))
					.and(eq("UserID", args.get("userID"))).and(like("UserCode", args.get("userCode")))
					.and(like("UserName", args.get("userName")))), args.get("order") == null ? null : "UserName"));
		case "getUsersByOrgIds":
			return users(filter(all("users"), linkedAny("strus", args.get("orgIds"))));
		case "getUsersByRoleIds": case "getUsersByOrgRoleIds":
			return users(filter(all("users"), linkedAny("roles", first(args.get("roleIds"), args.get("orgRoleIds")))
					.and(args.get("orgIds") == null ? x -> true : linkedAny("strus", args.get("orgIds")))));
		case "getUsersByRoleGroupId": case "getUsersByRoleGroupIds":
			List<String> groupRoles = ids(filter(all("roles"), attrIn("group", first(args.get("roleGroupId"), args.get("roleGroupIds")))), "RoleID");
			return users(filter(all("users"), linkedAny("roles", String.join(",", groupRoles))
					.and(args.get("orgIds") == null ? x -> true : linkedAny("strus", args.get("orgIds")))));
		case "getUsersByInfo":
			return users(page(filter(all("users"), matchesInfo(args.get("userInfo"))), args.get("pageIndex"), args.get("pageSize")));
		case "getUsersByInfoNum":
			return String.valueOf(filter(all("users"), matchesInfo(args.get("userInfo"))).size());
		case "getUsersByStruId":
			return users(page(filter(all("users"), linked("strus", args.get("struId"))), args.get("pageIndex"), args.get("pageSize")));
		case "getAllUsersNumOfNode":
			return String.valueOf(filter(all("users"), linkedAny("strus", String.join(",", subtree("strus", "StruID", args.get("struId"))))).size());
		case "getStruUsersByUserID": {
			Element u = one("users", "UserID", args.get("userID"));
			return users(u == null ? new ArrayList<Element>() : filter(all("users"), linkedAny("strus", attr(u, "strus"))));
		}
		case "getUsers": case "getUsers2": {
			List<Element> found = sorted(filter(all("users"), eq("UserID", args.get("userId"))
					.and(like("UserCode", args.get("userCode"))).and(like("UserName", args.get("userName")))), args.get("order") == null ? null : "UserName");
			return "<result><count>" + ("true".equals(args.get("isCalculate")) ? found.size() : "") + "</count>"
					+ users(page(found, args.get("pageNo"), args.get("pageSize"))) + "</result>";
		}
		case "userLoginAuth": {
			Element u = one("users", "UserCode", args.get("userName"));
			return users(u != null && login(u, args.get("password")) ? Collections.singletonList(u) : new ArrayList<Element>());
		}
		// log-in, passwords, status
		case "loginAuthentication": case "loginAuthentication2": {
			Element u = one("users", "UserCode", args.get("userCode"));
			boolean ok = u != null && login(u, args.get("userPassword"));
			log("login", args.get("userCode"), args.get("clientip"), ok ? "200" : "500");
			if (ok && args.get("clientip") != null) {
				u.setAttribute("ip", args.get("clientip"));
			}
			return ok ? "200" : "500";
		}
		case "verifyLoginName":
			return "<result><isupdatepwd>" + (one("users", "UserCode", args.get("userCode")) != null) + "</isupdatepwd></result>";
		case "isPermitPsw": {
			Element u = one("users", "UserID", args.get("userID"));
			String p = args.get("Password");
			boolean ok = u != null && p != null && p.length() >= Integer.parseInt(para("PSW_MIN_LENGTH"))
					&& !p.toLowerCase().contains(text(u, "UserCode").toLowerCase());
			return "<result><isupdatepwd>" + ok + "</isupdatepwd></result>";
		}
		case "UpdateUserPassword": case "UpdateUserPassword2": {
			Element u = one("users", "UserID", args.get("userID"));
			boolean ok = u != null && sm2(args.get("oldPassword")) && sm2(args.get("newPassword"));
			if (ok) {
				u.setAttribute("password", args.get("newPassword"));
			}
			return method.endsWith("2") ? (ok ? "200" : "300") : "<result><isupdatepwd>" + ok + "</isupdatepwd></result>";
		}
		case "updateUserPassword3": {
			Element u = userOfCompany(args.get("userCode"), args.get("companyCode"));
			boolean ok = u != null && sm2(args.get("newPassword"));
			if (ok) {
				u.setAttribute("password", args.get("newPassword"));
			}
			return ok ? "200" : "300";
		}
		case "LockUser": {
			Element u = one("users", "UserID", args.get("userID"));
			if (u != null) {
				set(u, "AccountStatus", "1");
			}
			return "<result><success>" + (u != null) + "</success></result>";
		}
		case "updateStatusByUserCode": {
			Element u = userOfCompany(args.get("userCode"), args.get("companyCode"));
			if (u != null) {
				set(u, "AccountStatus", args.get("status"));
			}
			return String.valueOf(u != null);
		}
		case "updateUserInfo": {
			Element u = one("users", "UserID", args.get("userId"));
			if (u != null) {
				set(u, "UserName", args.get("userName"));
				set(u, "Email", args.get("userEmail"));
				set(u, "Mobile", args.get("userPhone"));
			}
			return "<result><success>" + (u != null) + "</success></result>";
		}
		case "updateLoginName": case "updateUserName": {
			Element u = one("users", "UserID", args.get("userId"));
			boolean name = "updateUserName".equals(method);
			boolean ok = u != null && (name || one("users", "UserCode", args.get("loginName")) == null);
			if (ok) {
				set(u, name ? "UserName" : "UserCode", name ? args.get("userName") : args.get("loginName"));
			}
			return "<result>" + (ok ? 1 : 0) + "</result>";
		}
		case "getIPbyUserCode": {
			Element u = one("users", "UserCode", args.get("userCode"));
			return u == null || !u.hasAttribute("ip") ? null : u.getAttribute("ip");
		}
		case "addLoginLog": case "addSecurityLog":
			for (Element l : logs) {
				log(method, text(l, "UserCode"), text(l, "LogContent"), text(l, "Consequence"));
			}
			return "<result>" + logs.size() + "</result>";
		case "logOut":
			log("logOut", args.get("userCode"), args.get("clientIp"), args.get("result"));
			return "true";
		case "getInfoByUserID": {
			Element u = one("users", "UserID", args.get("userID"));
			if (u == null) {
				return "null";
			}
			Element s = one("strus", "StruID", firstId(attr(u, "strus")));
			StringBuilder r = new StringBuilder("<info><UserID>" + esc(text(u, "UserID")) + "</UserID><UserCode>"
					+ esc(text(u, "UserCode")) + "</UserCode><UserName>" + esc(text(u, "UserName")) + "</UserName><StruType>"
					+ (s == null ? "null" : esc(text(s, "StruTypeID"))) + "</StruType><roleids>");
			for (String r1 : split(attr(u, "roles"))) {
				r.append("<roleid>").append(esc(r1)).append("</roleid>");
			}
			return r.append("</roleids></info>").toString();
		}
		// roles
		case "getRoleByRoleId": case "getOrgRolesByRoleId":
			return roles(filter(all("roles"), eq("RoleID", args.get("roleId")).and(like("RoleName", args.get("roleName")))));
		case "getRolesByRoleName":
			return roles(filter(all("roles"), like("RoleName", args.get("roleName")).and(attrIn("app", args.get("systemId")))));
		case "getRolesByNameAndFlag":
			return roles(filter(all("roles"), like("RoleName", args.get("roleName")).and(eq("RoleFlag", args.get("roleFlag")))));
		case "getRoleByUserId": case "getRoleByUserId2": case "getOrgRolesByUserId":
			return roles(rolesOf(args.get("userId"), first(args.get("appID"), args.get("systemId")), args.get("roleName")));
		case "getRolesByCompanyCode": {
			Element c = one("strus", "StruCode", args.get("companyCode"));
			return roles(c == null ? new ArrayList<Element>() : filter(all("roles"), eq("CompanyID", text(c, "StruID"))));
		}
		case "getRolesByAPPID": case "getRolesByAPPID2":
			return roles(filter(all("roles"), attrIn("app", args.get("appID"))));
		case "getRolesByRoleGroupID":
			return roles(filter(all("roles"), attrIn("group", args.get("roleGroupId")).and(like("RoleAlias", args.get("roleName")))
					.and(like("RoleName", args.get("roleCode")))));
		case "getOrgRolesByBusiOrgId":
			return roles(sorted(filter(all("roles"), eq("CorporationID", args.get("busiOrgId")).and(like("RoleName", args.get("roleName")))),
					args.get("orderByName") == null ? null : "RoleName"));
		case "getOrgRolesByIds":
			return roles(filter(all("roles"), in("RoleID", args.get("orgRoleIds"))));
		case "copyRoleAsCompanyRole":
			return roles(copyRole(args));
		case "grantRoleToUser": {
			Element u = one("users", "UserID", args.get("userId"));
			boolean ok = u != null && one("roles", "RoleID", args.get("roleId")) != null;
			if (ok && !split(attr(u, "roles")).contains(args.get("roleId"))) {
				u.setAttribute("roles", (attr(u, "roles") + " " + args.get("roleId")).trim());
			}
			return String.valueOf(ok);
		}
		case "getRoleGroup":
			return list("rolegroups", "rolegroup", filter(all("rolegroups"), eq("SysID", args.get("systemId"))
					.and(like("GroupName", args.get("roleGroupName")))));
		case "getRoleGroupByRoleGroupId":
			return list("rolegroups", "rolegroup", filter(all("rolegroups"), eq("GroupID", args.get("roleGroupId"))));
		case "getObjectsByUserId": {
			List<Element> rs = rolesOf(args.get("userId"), args.get("systemId"), null);
			Element u = one("users", "UserID", args.get("userId"));
			List<Element> orgs = u == null ? new ArrayList<Element>() : filter(all("strus"), in("StruID", attr(u, "strus").replace(' ', ',')));
			List<String> groups = new ArrayList<String>();
			for (Element r : rs) {
				groups.add(r.getAttribute("group"));
			}
			return roles(rs) + "," + strus(orgs) + ","
					+ list("rolegroups", "rolegroup", filter(all("rolegroups"), in("GroupID", String.join(",", groups))));
		}
		// menus, functions, buttons
		case "getFuncTree":
			return menus(filter(menusOf(args.get("userId")), attrIn("app", args.get("systemId")).and(eq("TypeID", args.get("funcCategory")))));
		case "getFuncTreeByFuncId":
			return menus(filter(menusOf(args.get("userId")), in("MenuSysID", String.join(",", subtree("menus", "MenuSysID", args.get("systemId"))))
					.and(eq("TypeID", args.get("funcCategory")))));
		case "getFuncTreeByModuleCode":
			return menus(filter(menusOf(args.get("userId")), attrIn("app", args.get("systemId")).and(eq("ModuleID", args.get("moduleCode")))));
		case "getMenusByRoleId": case "getFuncTreeByRoleId": case "getFuncsByRoleId": case "getFuncsByRoleId2":
			return menus(filter(all("menus"), linked("roles", args.get("roleId"))));
		case "getDeployUrlByFuncId": {
			StringBuilder r = new StringBuilder("<urls>");
			for (Element e : filter(all("menus"), eq("MenuSysID", args.get("systemId")))) {
				r.append("<url>").append(esc(e.getAttribute("deploy"))).append("</url>");
			}
			return r.append("</urls>").toString();
		}
		case "getButtonListByUserIDAndMenuID": case "getPermissionObjects": case "getPermissionObjects2":
			return buttons(filter(all("buttons"), linkedAny("roles", attr(userOrEmpty(args.get("userId")), "roles"))
					.and(eq("menuSysID", args.get("menuId")))));
		case "getButtonListByUserID":
			return buttons(filter(buttonsOfApp(args.get("systemId")), linkedAny("roles", attr(userOrEmpty(args.get("userId")), "roles"))));
		case "getButtonOfNone":
			return buttons(filter(buttonsOfApp(args.get("systemId")), linkedAny("roles", attr(userOrEmpty(args.get("userId")), "roles")).negate()));
		case "getAllButtonList":
			return buttons(buttonsOfApp(args.get("systemId")));
		case "getButtonListByRoleID":
			return buttons(filter(all("buttons"), linked("roles", args.get("roleId"))));
		// organisations
		case "getStruByStruId": case "getDepartmentById": case "getDepartmentById2":
			return strus(filter(all("strus"), eq("StruID", first(args.get("struId"), args.get("deptId")))));
		case "getBusiOrgByUserId": case "getStrusByUserCode": {
			Element u = args.get("userCode") != null ? one("users", "UserCode", args.get("userCode")) : one("users", "UserID", args.get("userId"));
			return strus(u == null ? new ArrayList<Element>() : filter(all("strus"), in("StruID", attr(u, "strus").replace(' ', ','))));
		}
		case "getChildOrgsBySystemId": case "getChildOrgsBySystemId2": case "getOrgnization": case "getOrgProperty": case "getOrgProperty2":
			return strus(sorted(filter(args.get("struId") == null ? all("strus") : filter(all("strus"), in("StruID", String.join(",", subtree("strus", "StruID", args.get("struId"))))),
					like("StruName", args.get("organName")).and(eq("StruTypeID", args.get("organType")))), "name".equals(args.get("order")) ? "StruName" : null));
		case "getChildBusiOrgsById": case "getChildBusiOrgsById2": case "getChildBusiOrgsByIdWithInUse": case "getSubDepartment": case "getSubDepartment2":
			return strus(filter(all("strus"), eq("ParentID", first(args.get("struId"), args.get("deptId"))).and(like("StruName", args.get("organName")))
					.and(eq("StruTypeID", first(args.get("organType"), args.get("propertyType"))))
					.and(method.endsWith("WithInUse") ? eq("InUse", "1") : x -> true)));
		case "getOrgPathByOrgId":
			return strus(path(args.get("orgId")));
		case "getOrgRolePathByOrgRoleId": {
			Element r = one("roles", "RoleID", args.get("orgRoleId"));
			return strus(r == null ? new ArrayList<Element>() : path(text(r, "CorporationID")));
		}
		case "getAllParentStrusByUserId": {
			Element u = userOrEmpty(args.get("userId"));
			List<Element> r = new ArrayList<Element>();
			for (String s : split(attr(u, "strus"))) {
				for (Element e : path(s)) {
					if (!r.contains(e)) {
						r.add(e);
					}
				}
			}
			return strus(r);
		}
		case "getStruPathsByUserCode": {
			Element u = one("users", "UserCode", args.get("userCode"));
			List<Element> r = new ArrayList<Element>();
			for (String s : split(u == null ? "" : attr(u, "strus"))) {
				List<Element> p = path(s);
				Collections.reverse(p);
				r.addAll(p);
			}
			return strus(r);
		}
		case "getBusiOrgsByIds": case "getBusiOrgsByIds2":
			return strus(filter(all("strus"), in("StruID", args.get("busiOrgIds"))));
		case "getBusiOrgsByOrgName": case "getBusiOrgsByOrgName2":
			return strus(filter(all("strus"), like("StruName", args.get("organName"))));
		case "getAllCompany":
			return strus(filter(all("strus"), eq("StruTypeID", "st_company")));
		case "getCompanyByStruId": {
			Element s = one("strus", "StruID", args.get("struId"));
			return strus(s == null ? new ArrayList<Element>() : filter(all("strus"), eq("StruID", text(s, "CompanyID"))));
		}
		case "getCompanyCodeByUserID": {
			Element c = companyOf(userOrEmpty(args.get("userId")));
			return c == null ? "" : text(c, "StruCode");
		}
		case "registerCompany":
			return strus(registerCompany(args));
		case "getStruTypeByStruTypeId":
			return attrOf("strutypes", "id", args.get("struTypeId"), "name");
		case "getCantNameByCantId":
			return attrOf("cants", "code", args.get("cantId"), "name");
		case "getCantCodeAndNameByUserId": {
			Element s = one("strus", "StruID", firstId(attr(userOrEmpty(args.get("userId")), "strus")));
			String code = s == null ? "" : s.getAttribute("cant");
			return code.isEmpty() ? "" : code + "," + attrOf("cants", "code", code, "name");
		}
		case "getCantCodesByUserId": {
			List<String> r = new ArrayList<String>();
			for (String s : split(attr(userOrEmpty(args.get("userId")), "strus"))) {
				Element st = one("strus", "StruID", s);
				String code = st == null ? "" : st.getAttribute("cant");
				if (!code.isEmpty()) {
					r.add(code + "," + attrOf("cants", "code", code, "name") + "," + attrOf("cants", "code", code, "parent"));
				}
			}
			return String.join("#", r);
		}
		// settings and services
		case "getParas":
			return para(args.get("paraName"));
		case "getServiceKeyById":
			return attrOf("services", "id", args.get("serviceId"), "key");
		case "getAllLicenseById":
			return attrOf("services", "id", args.get("serviceId"), "license");
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	// ------------------------------------------------------------------ send data

	private static final Pattern JSON_OBJECT = Pattern.compile("\\{([^{}]*)\\}");
	private static final Pattern JSON_PAIR = Pattern.compile("\"([^\"]*)\"\\s*:\\s*\"([^\"]*)\"");

	/** {@code header;entries}: a JSON header object and a JSON array of flat entries with doType. */
	private String sendJson(String in) {
		int cut = in.indexOf(';');
		Map<String, String> head = pairs(in.substring(0, cut));
		Matcher m = JSON_OBJECT.matcher(in.substring(cut + 1));
		int n = 0, applied = 0;
		while (m.find()) {
			n++;
			Map<String, String> raw = pairs(m.group(1));
			Map<String, String> e = new LinkedHashMap<String, String>();
			for (Map.Entry<String, String> p : raw.entrySet()) {
				String k = p.getKey();
				e.put(FIELD.containsKey(k) ? FIELD.get(k) : Character.toUpperCase(k.charAt(0)) + k.substring(1), p.getValue());
			}
			applied += apply(raw.get("doType"), e) ? 1 : 0;
		}
		return "{\"sysID\":\"" + head.get("sysID") + "\",\"dataNum\":\"" + n + "\",\"successNum\":\"" + applied
				+ "\",\"success\":\"" + (n > 0 && applied == n && String.valueOf(n).equals(head.get("dataNum"))) + "\"}";
	}

	/** {@code header;entries}: an info header document and a userviews/roleviews/struviews document. */
	private String sendXml(String in) throws Exception {
		int cut = in.indexOf(';');
		Element head = parse(in.substring(0, cut), false).getDocumentElement();
		Element list = parse(in.substring(cut + 1), false).getDocumentElement();
		int n = 0, applied = 0;
		for (Element v : children(list)) {
			n++;
			Map<String, String> e = new LinkedHashMap<String, String>();
			for (Element f : children(v)) {
				String k = f.getTagName();
				e.put(k.equals("Password") ? "UserPassword" : k, f.getTextContent().trim());
			}
			applied += apply(e.remove("DoType"), e) ? 1 : 0;
		}
		String dataNum = text(head, "dataNum");
		return "<result><sysID>" + esc(text(head, "sysID")) + "</sysID><dataNum>" + n + "</dataNum><successNum>" + applied
				+ "</successNum><success>" + (n > 0 && applied == n && String.valueOf(n).equals(dataNum)) + "</success></result>";
	}

	private static final Map<String, String> FIELD = new LinkedHashMap<String, String>();
	static {
		FIELD.put("eMail", "Email");
		FIELD.put("qq", "QQ");
		FIELD.put("roleID", "RoleID");
		FIELD.put("doType", "DoType");
	}

	/** insert, update or delete one user, role or organisation; the kind follows from its id field. */
	private boolean apply(String doType, Map<String, String> e) {
		e.remove("DoType");
		e.remove("Ts");
		String group = e.containsKey("UserID") ? "users" : e.containsKey("RoleID") ? "roles" : "strus";
		String idField = group.equals("users") ? "UserID" : group.equals("roles") ? "RoleID" : "StruID";
		String[] fields = group.equals("users") ? USER_FIELDS : group.equals("roles") ? ROLE_FIELDS : STRU_FIELDS;
		if (group.equals("roles")) {
			rename(e, "IsSys", "Is_Sys");
			rename(e, "InUse", "In_Use");
		}
		String id = e.get(idField);
		if (id == null && "strus".equals(group) && e.get("StruCode") != null) {
			Element byCode = one("strus", "StruCode", e.get("StruCode"));
			id = byCode != null ? text(byCode, "StruID") : "s" + (all("strus").size() + 1);
			e.put("StruID", id);
		}
		Element old = one(group, idField, id);
		if ("delete".equals(doType)) {
			if (old == null) {
				return false;
			}
			old.getParentNode().removeChild(old);
			return true;
		}
		if ("insert".equals(doType) && old == null) {
			Element r = data.createElement(group.equals("users") ? "userview" : group.equals("roles") ? "roleview" : "struview");
			for (String f : fields) {
				Element c = data.createElement(f);
				c.setTextContent(e.containsKey(f) ? e.get(f) : "null");
				r.appendChild(c);
			}
			groupEl(group).appendChild(r);
			return true;
		}
		if ("update".equals(doType) && old != null) {
			for (Map.Entry<String, String> p : e.entrySet()) {
				set(old, p.getKey(), p.getValue());
			}
			return true;
		}
		return false;
	}

	private static final String[] USER_FIELDS = { "UserID", "UserName", "UserCode", "UserPassword", "AccountStatus", "Mobile",
			"Email", "CorporationID", "SecurityLevel", "MaxSessions", "IsSys", "Msn", "QQ", "PswdTime", "PswdUptTime", "PswdUpt",
			"CreateTime", "EmployeeID", "InUse" };
	private static final String[] ROLE_FIELDS = { "RoleID", "RoleName", "RoleAlias", "Is_Sys", "In_Use", "CorporationID",
			"RoleFlag", "CompanyID" };
	private static final String[] STRU_FIELDS = { "StruID", "StruCode", "StruName", "ShortName", "StruAlias", "StruTypeID",
			"WorkplaceId", "ParentID", "PrincipalID", "BeginDate", "EndDate", "IsLeaf", "InUse", "DepartmentID", "GradeFlag",
			"CompanyID" };

	// ------------------------------------------------------------------ changes

	private List<Element> register(Map<String, String> args) {
		if (one("users", "UserCode", args.get("userCode")) != null || one("roles", "RoleID", args.get("roleId")) == null
				|| one("strus", "StruID", args.get("organId")) == null || !sm2(args.get("userPassword"))) {
			return new ArrayList<Element>();
		}
		Map<String, String> e = new LinkedHashMap<String, String>();
		e.put("UserID", "u" + (all("users").size() + 1) + "_" + args.get("userCode"));
		e.put("UserName", args.get("userName"));
		e.put("UserCode", args.get("userCode"));
		e.put("AccountStatus", "0");
		e.put("Mobile", args.get("userPhone"));
		e.put("Email", args.get("userEmail"));
		Element company = companyOf(one("strus", "StruID", args.get("organId")));
		e.put("CorporationID", company == null ? null : text(company, "StruID"));
		e.put("MaxSessions", "1");
		e.put("IsSys", "0");
		e.put("InUse", "1");
		apply("insert", e);
		Element u = one("users", "UserID", e.get("UserID"));
		u.setAttribute("strus", args.get("organId"));
		u.setAttribute("roles", args.get("roleId"));
		u.setAttribute("password", args.get("userPassword"));
		return Collections.singletonList(u);
	}

	private List<Element> registerCompany(Map<String, String> args) {
		if (one("strus", "StruID", args.get("parentId")) == null || one("strus", "StruCode", args.get("struCode")) != null) {
			return new ArrayList<Element>();
		}
		Map<String, String> e = new LinkedHashMap<String, String>();
		String id = "s" + (all("strus").size() + 1);
		e.put("StruID", id);
		e.put("StruCode", args.get("struCode"));
		e.put("StruName", args.get("struName"));
		e.put("ShortName", args.get("struName"));
		e.put("StruTypeID", "st_company");
		e.put("ParentID", args.get("parentId"));
		e.put("IsLeaf", "1");
		e.put("InUse", "1");
		e.put("CompanyID", id);
		apply("insert", e);
		return filter(all("strus"), eq("StruID", id));
	}

	private List<Element> copyRole(Map<String, String> args) {
		Element from = one("roles", "RoleID", args.get("roleId"));
		Element corp = one("strus", "StruID", args.get("corporationId"));
		if (from == null || corp == null) {
			throw new IllegalArgumentException("no role " + args.get("roleId") + " or organisation " + args.get("corporationId"));
		}
		Map<String, String> e = new LinkedHashMap<String, String>();
		String id = "r" + (all("roles").size() + 1);
		e.put("RoleID", id);
		e.put("RoleName", args.get("roleName"));
		e.put("RoleAlias", args.get("roleAlias"));
		e.put("Is_Sys", "0");
		e.put("In_Use", "1");
		e.put("CorporationID", args.get("corporationId"));
		e.put("RoleFlag", args.get("roleFlag"));
		e.put("CompanyID", text(corp, "CompanyID"));
		apply("insert", e);
		Element role = one("roles", "RoleID", id);
		role.setAttribute("app", from.getAttribute("app"));
		role.setAttribute("group", from.getAttribute("group"));
		for (String g : new String[] { "menus", "buttons" }) {
			for (Element x : filter(all(g), linked("roles", args.get("roleId")))) {
				x.setAttribute("roles", x.getAttribute("roles") + " " + id);
			}
		}
		return Collections.singletonList(role);
	}

	private boolean login(Element u, String cipher) {
		return "0".equals(text(u, "AccountStatus")) && "1".equals(text(u, "InUse")) && sm2(cipher);
	}

	/** An SM2 ciphertext (C1 C2 C3, hex) whose C1 is a point on sm2p256v1. */
	private static boolean sm2(String cipher) {
		// Only the form of the ciphertext is checked. It must be longer than 194 hex digits, which
		// covers the 130-digit uncompressed C1 point, the 64-digit C3 and at least part of C2. The
		// first 130 digits must decode to a point on sm2p256v1, and the whole string must be valid
		// hex. Nothing is decrypted, so a well-formed ciphertext of a wrong password passes here,
		// where a service holding the private key would compare the plaintext.
		try {
			if (cipher == null || cipher.length() <= 130 + 64) {
				return false;
			}
			GMNamedCurves.getByName("sm2p256v1").getCurve().decodePoint(Hex.decode(cipher.substring(0, 130)));
			Hex.decode(cipher);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private void log(String kind, String user, String detail, String result) {
		Element l = data.createElement("log");
		l.setAttribute("kind", kind);
		l.setAttribute("user", String.valueOf(user));
		l.setAttribute("detail", String.valueOf(detail));
		l.setAttribute("result", String.valueOf(result));
		groupEl("logs").appendChild(l);
	}

	// ------------------------------------------------------------------ queries

	private Element groupEl(String group) {
		return (Element) data.getDocumentElement().getElementsByTagName(group).item(0);
	}

	private List<Element> all(String group) {
		return children(groupEl(group));
	}

	private Element one(String group, String field, String value) {
		List<Element> r = value == null ? new ArrayList<Element>() : filter(all(group), eq(field, value));
		return r.isEmpty() ? null : r.get(0);
	}

	private Element userOrEmpty(String userId) {
		Element u = one("users", "UserID", userId);
		return u != null ? u : data.createElement("userview");
	}

	private Element companyOf(Element userOrStru) {
		if (userOrStru == null) {
			return null;
		}
		Element s = userOrStru.getTagName().equals("struview") ? userOrStru : one("strus", "StruID", firstId(attr(userOrStru, "strus")));
		return s == null ? null : one("strus", "StruID", text(s, "CompanyID"));
	}

	private Element userOfCompany(String userCode, String companyCode) {
		Element u = one("users", "UserCode", userCode);
		Element c = companyOf(u);
		return c != null && text(c, "StruCode").equals(companyCode) ? u : null;
	}

	private List<Element> rolesOf(String userId, String app, String roleName) {
		Element u = one("users", "UserID", userId);
		return u == null ? new ArrayList<Element>()
				: filter(all("roles"), in("RoleID", attr(u, "roles").replace(' ', ',')).and(attrIn("app", app)).and(like("RoleName", roleName)));
	}

	private List<Element> menusOf(String userId) {
		Element u = one("users", "UserID", userId);
		return u == null ? new ArrayList<Element>() : filter(all("menus"), linkedAny("roles", attr(u, "roles")));
	}

	private List<Element> buttonsOfApp(String app) {
		List<String> menus = ids(filter(all("menus"), attrIn("app", app)), "MenuSysID");
		return filter(all("buttons"), in("menuSysID", String.join(",", menus)));
	}

	/** the organisation (or menu) and everything below it */
	private List<String> subtree(String group, String idField, String id) {
		List<String> r = new ArrayList<String>();
		if (id != null) {
			r.add(id);
			for (int i = 0; i < r.size(); i++) {
				r.addAll(ids(filter(all(group), eq("ParentID", r.get(i))), idField));
			}
		}
		return r;
	}

	/** from the root down to the organisation */
	private List<Element> path(String struId) {
		List<Element> r = new ArrayList<Element>();
		Element s = one("strus", "StruID", struId);
		while (s != null && !r.contains(s)) {
			r.add(0, s);
			s = one("strus", "StruID", text(s, "ParentID"));
		}
		return r;
	}

	private String para(String name) {
		return attrOrText("paras", "name", name);
	}

	private String attrOrText(String group, String key, String value) {
		for (Element e : all(group)) {
			if (e.getAttribute(key).equals(value)) {
				return e.getTextContent().trim();
			}
		}
		return "";
	}

	private String attrOf(String group, String key, String value, String attr) {
		for (Element e : all(group)) {
			if (e.getAttribute(key).equals(value)) {
				return e.getAttribute(attr);
			}
		}
		return "";
	}

	private static List<Element> filter(List<Element> list, Predicate<Element> p) {
		List<Element> r = new ArrayList<Element>();
		for (Element e : list) {
			if (p.test(e)) {
				r.add(e);
			}
		}
		return r;
	}

	private static List<Element> limit(List<Element> list, String num) {
		int n = num == null ? list.size() : Integer.parseInt(num);
		return list.subList(0, Math.min(n, list.size()));
	}

	private static List<Element> page(List<Element> list, String index, String size) {
		int s = Integer.parseInt(size), from = (Integer.parseInt(index) - 1) * s;
		return from >= list.size() ? new ArrayList<Element>() : list.subList(from, Math.min(from + s, list.size()));
	}

	private static List<Element> sorted(List<Element> list, final String field) {
		if (field != null) {
			Collections.sort(list, Comparator.comparing((Element e) -> text(e, field)));
		}
		return list;
	}

	private static List<String> ids(List<Element> list, String field) {
		List<String> r = new ArrayList<String>();
		for (Element e : list) {
			r.add(text(e, field));
		}
		return r;
	}

	/** field equals value; no value means no condition */
	private static Predicate<Element> eq(String field, String value) {
		return e -> value == null || value.equals(text(e, field));
	}

	private static Predicate<Element> like(String field, String value) {
		return e -> value == null || text(e, field).contains(value);
	}

	/** field is one of the comma-separated values */
	private static Predicate<Element> in(String field, String values) {
		return e -> values != null && Arrays.asList(values.split(",")).contains(text(e, field));
	}

	/** the space-separated link attribute holds the id */
	private static Predicate<Element> linked(String attr, String id) {
		return e -> id != null && split(e.getAttribute(attr)).contains(id);
	}

	/** the link attribute holds one of the ids (comma- or space-separated) */
	private static Predicate<Element> linkedAny(String attr, String ids) {
		return e -> {
			if (ids == null) {
				return false;
			}
			for (String id : ids.split("[, ]+")) {
				if (!id.isEmpty() && split(e.getAttribute(attr)).contains(id)) {
					return true;
				}
			}
			return false;
		};
	}

	/** attribute is one of the comma-separated values; no value means no condition */
	private static Predicate<Element> attrIn(String attr, String values) {
		return e -> values == null || Arrays.asList(values.split(",")).contains(e.getAttribute(attr));
	}

	private static Predicate<Element> matchesInfo(String info) {
		return like("UserCode", info).or(like("UserName", info));
	}

	private static List<String> split(String ids) {
		List<String> r = new ArrayList<String>();
		for (String s : ids.trim().split("\\s+")) {
			if (!s.isEmpty()) {
				r.add(s);
			}
		}
		return r;
	}

	private static String firstId(String ids) {
		List<String> r = split(ids);
		return r.isEmpty() ? null : r.get(0);
	}

	private static String first(String a, String b) {
		return a != null ? a : b;
	}

	private static String attr(Element e, String name) {
		return e.getAttribute(name);
	}

	private static String text(Element e, String child) {
		for (Element c : children(e)) {
			if (c.getTagName().equals(child)) {
				return c.getTextContent().trim();
			}
		}
		return "";
	}

	private static void set(Element e, String child, String value) {
		for (Element c : children(e)) {
			if (c.getTagName().equals(child)) {
				c.setTextContent(value == null ? "null" : value);
			}
		}
	}

	private static void rename(Map<String, String> e, String from, String to) {
		if (e.containsKey(from)) {
			e.put(to, e.remove(from));
		}
	}

	// ------------------------------------------------------------------ replies

	private static String users(List<Element> l) {
		return list("userviews", "userview", l);
	}

	private static String roles(List<Element> l) {
		return list("roleviews", "roleview", l);
	}

	private static String strus(List<Element> l) {
		return list("struviews", "struview", l);
	}

	private static String menus(List<Element> l) {
		return list("menuviews", "menuview", l);
	}

	private static String buttons(List<Element> l) {
		return list("buttonviews", "buttonview", l);
	}

	/** the records' fields, without the link attributes */
	private static String list(String root, String tag, List<Element> l) {
		StringBuilder r = new StringBuilder("<" + root + ">");
		for (Element e : l) {
			r.append('<').append(tag).append('>');
			for (Element c : children(e)) {
				r.append('<').append(c.getTagName()).append('>').append(esc(c.getTextContent().trim()))
						.append("</").append(c.getTagName()).append('>');
			}
			r.append("</").append(tag).append('>');
		}
		return r.append("</").append(root).append('>').toString();
	}

	// ------------------------------------------------------------------ XML helpers

	private static Map<String, String> pairs(String json) {
		Map<String, String> r = new LinkedHashMap<String, String>();
		Matcher m = JSON_PAIR.matcher(json);
		while (m.find()) {
			r.put(m.group(1), m.group(2));
		}
		return r;
	}

	private static Document parse(String xml, boolean namespaces) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(namespaces);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
		b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler() {
			@Override
			public void fatalError(org.xml.sax.SAXParseException e) throws org.xml.sax.SAXException {
				throw e;
			}
		});
		return b.parse(new InputSource(new StringReader(xml.trim())));
	}

	private static Element bodyOf(Document soap) {
		for (Element e : children(soap.getDocumentElement())) {
			if ("Body".equals(e.getLocalName())) {
				return e;
			}
		}
		throw new IllegalArgumentException("no SOAP Body");
	}

	private static Element firstChild(Element e) {
		List<Element> c = children(e);
		return c.isEmpty() ? null : c.get(0);
	}

	private static List<Element> children(Element e) {
		List<Element> r = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				r.add((Element) n);
			}
		}
		return r;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
