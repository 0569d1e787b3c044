/*
 * Implements ILbssClient as a thin remote client: each service method checks its arguments
 * locally, packs them into a small XML request with getCallXml (or getCall1Xml / getCall2Xml for
 * log batches), and sends that text as the only argument of the remote operation getResult through
 * an XFire Client built from urlString. The first returned object is then read in one of two ways:
 * as plain text turned into an int, boolean or split string, or as an XML document whose root
 * children are mapped one by one by XMLToObject into users, roles, menus, buttons or organisation
 * nodes. Passwords go through lbssEncryptUtil before being placed in most requests. Apart from the
 * endpoint string, no state survives between calls; each remote call opens its own Client. Most
 * argument errors are thrown as NullPointerException carrying a Chinese message, even when the
 * problem is a bad format, so callers must catch that type to see them.
 */
package com.evtevia.uap.lbss.service.impl;

import com.puhua.basictech.encrypt.service.impl.SHA256en_de_cryptServiceImpl;
import com.puhua.basictech.encrypt.service.impl.SM2en_de_cryptServiceImpl;
import com.evtevia.uap.utils.prop.LoadPropertiesUtil;
import com.evtevia.uap.lbss.client.utils.XMLToISCObject;
import com.evtevia.uap.lbss.client.utils.XMLToObject;
import com.evtevia.uap.lbss.po.view.PubMenuButton;
import com.evtevia.uap.lbss.po.view.PubMenuSys;
import com.evtevia.uap.lbss.po.view.PubRoles;
import com.evtevia.uap.lbss.po.view.PubStru;
import com.evtevia.uap.lbss.po.view.PubUsers;
import com.evtevia.uap.lbss.service.ILbssClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.codehaus.xfire.client.Client;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Besides the static properties, the only instance field is the endpoint string; requests,
 * clients, parsers and result lists are all created inside each method call and dropped
 * afterwards.
 */
public class LbssClientImpl implements ILbssClient {

	/**
	 * Loaded once when the class initialises, before any instance exists, because the instance
	 * field urlString below reads from it.
	 */
	static Properties properties = LoadPropertiesUtil.getProperties("application.properties");

	/**
	 * Endpoint for every remote call, taken from the wburl key; if the key is absent this is null
	 * and each call then fails at new URL(...) with MalformedURLException.
	 */
	private String urlString = properties.getProperty("wburl");

	private static String getPropertiesUrl() {
		String propertiesUrl = null;
		InputStream in = null;
		Properties props = new Properties();
		in = LbssClientImpl.class
				.getResourceAsStream("/application.properties");
		try {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		Set set = props.keySet();
		for (Iterator it = set.iterator(); it.hasNext();) {
			String key = (String) it.next();
			propertiesUrl = props.getProperty(key);
		}
		return propertiesUrl;
	}

	/**
	 * 根据用户登录名查询用户列表
	 */
	@Override
	public List<PubUsers> queryListByName(String userCode, int num)
			throws Exception {
		// Created before validation so the num == 0 shortcut can return an empty list without any
		// remote call.
		List userList = new ArrayList();
		// Null and empty login names are both rejected; a negative count is also reported as
		// NullPointerException, not IllegalArgumentException.
		if (userCode == null || "".equals(userCode)) {
			throw new NullPointerException("用户登录名不能为空!");
		}
		if (num < 0) {
			throw new NullPointerException("查询的记录数不能为负值！");
		}
		if (num == 0) {
			return userList;
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		// getCallXml writes each value as element text, so the count travels as a decimal string,
		// e.g. 20 becomes <num>20</num>.
		map.put("num", Integer.toString(num));
		String callXml = getCallXml("queryListByName", map);
		// A new Client is made for this one call; the server exposes a single operation,
		// getResult, and tells requests apart only by the method element inside callXml.
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		// Only the first returned object is used, and its string form is parsed as an XML document
		// whose root holds one child per record.
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		PubUsers user = null;
		// A reply that is not well-formed XML ends the call with the JDOM parse exception,
		// propagated through throws Exception.
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		// Each direct child of the root becomes one PubUsers in document order; reading its fields
		// is left entirely to XMLToObject.getUser.
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}
		return userList;

	}

	/**
	 * 根据用户登录名查询用户编码
	 */
	@Override
	public List<String> queryListByUserCode(String userCode, int num)
			throws Exception {
		// Same checks and zero shortcut as queryListByName; only the server method name and the
		// per-child mapper differ.
		List LoginCodeList = new ArrayList();
		if (userCode == null || "".equals(userCode)) {
			throw new NullPointerException("用户登录名不能为空!");
		}
		if (num < 0) {
			throw new NullPointerException("查询的记录数不能为负值！");
		}
		if (num == 0) {
			return LoginCodeList;
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("num", Integer.toString(num));
		// Asks the server for queryListByUserCode with the same userCode and num elements as the
		// user-list query.
		String callXml = getCallXml("queryListByUserCode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		String loginCode = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			// Each child is reduced to a single string by XMLToObject.getUserCode, so the result
			// holds one code per returned child, in reply order.
			loginCode = XMLToObject.getUserCode(el);
			LoginCodeList.add(loginCode);
		}
		return LoginCodeList;

	}

	/**
	 * 注册用户信息
	 */
	@Override
	public List<PubUsers> registerUserInfo(String userCode, String userName,
			String userPassword, String roleId, String organId)
			throws Exception {
		// Pattern.matches needs a non-null input, so a null userCode fails inside the matcher with
		// a message-less NullPointerException instead of the message below; valid codes are 1 to
		// 16 ASCII letters or digits, e.g. "zhang01".
		String regUsrcode = "^[a-zA-Z0-9]{1,16}$";
		if (!Pattern.matches(regUsrcode, userCode)) {
			throw new NullPointerException("账户中不能含有特殊字符和汉字,且长度在1~16之间！");
		}
		// The class admits the CJK range between its first two characters, ASCII letters, digits
		// and underscore, 1 to 50 in total; e.g. "张三_01" passes while "a b" fails on the space.
		String regUsrname = "^[一-龥_a-zA-Z0-9_]{1,50}$";
		if (!Pattern.matches(regUsrname, userName)) {
			throw new NullPointerException("中文名称中不能含有特殊字符,且长度在1~50之间！");
		}
		// Three lookaheads each demand at least one digit, one ASCII letter and one character
		// outside [a-zA-Z0-9], and .{8,50} bounds the length; e.g. "abc12345" fails for lack of a
		// symbol, while "abc1234!" passes with exactly 8 characters.
		String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,50}$";
		if (!Pattern.matches(rule, userPassword)) {
			throw new NullPointerException("密码长度应为8-50位,且必须由字母、数字和特殊字符组成！");
		}

		// These checks run after the format checks, so when several arguments are bad the message
		// reports the first failing rule in this order.
		if (roleId == null || "".equals(roleId)) {
			throw new NullPointerException("待分配的角色id不能为空！");
		}
		if (organId == null || "".equals(organId)) {
			throw new NullPointerException("待分配的组织id不能为空！");

		}
		
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("userName", userName);
		// Only the value returned by lbssEncryptUtil is placed in the request, so the typed
		// password does not appear in callXml.
		map.put("userPassword", lbssEncryptUtil(userPassword));
		map.put("roleId", roleId);
		map.put("organId", organId);
		// getCallXml walks a HashMap, so the order of the child elements in the request follows
		// hash order, not the order of the put calls above.
		String callXml = getCallXml("registerUserInfo", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		// The reply is read the same way as the user queries: one PubUsers per root child.
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}

		return userList;

	}

	/**
	 * 注册用户信息
	 */
	@Override
	public List<PubUsers> registerUserInfo(String userCode, String userName,
			String userPassword, String roleId, String organId,
			String userEmail, String userPhone) throws Exception {
		// Same account and name rules as the five-argument form; this overload adds email and
		// phone checks before the password check.
		String regUsrcode = "^[a-zA-Z0-9]{1,16}$";
		if (!Pattern.matches(regUsrcode, userCode)) {
			throw new NullPointerException("账户中不能含有特殊字符和汉字,且长度在1~16之间！");
		}
		String regUsrname = "^[一-龥_a-zA-Z0-9_]{1,50}$";
		if (!Pattern.matches(regUsrname, userName)) {
			throw new NullPointerException("中文名称中不能含有特殊字符,且长度在1~50之间！");
		}
		String regUser_EMail = "^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+.)+([a-zA-Z0-9]{2,4})+$";
		// Two alternatives: an optional 3-4 digit area code with a hyphen followed by 7-8 digits,
		// or an optional leading 0 and an 11-digit mobile number starting 13x, 145/147, 15x
		// without 154, or 18x; e.g. "010-12345678" and "13912345678" both pass.
		String regUser_MPhone = "^((\\d{3,4}-)?\\d{7,8})$|(^0?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8})$";
		// Email is checked before phone, so a request with both wrong reports only the email
		// message.
		if (!Pattern.matches(regUser_EMail, userEmail)) {
			throw new NullPointerException("请输入合法邮箱地址！");
		}
		if (!Pattern.matches(regUser_MPhone, userPhone)) {
			throw new NullPointerException("请输入合法手机号码！");
		}
		String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,50}$";
		if (!Pattern.matches(rule, userPassword)) {
			throw new NullPointerException("密码长度应为8-50位,且必须由字母、数字和特殊字符组成！");
		}

		if (roleId == null || "".equals(roleId)) {
			throw new NullPointerException("待分配的角色id不能为空！");
		}
		if (organId == null || "".equals(organId)) {
			throw new NullPointerException("待分配的组织id不能为空！");

		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("userName", userName);
		// As in the five-argument form, the password is replaced by its encrypted form before it
		// enters the request map.
		map.put("userPassword", lbssEncryptUtil(userPassword));
		map.put("roleId", roleId);
		map.put("organId", organId);
		map.put("userEmail", userEmail);
		map.put("userPhone", userPhone);

		// The request names registerUserInfo2, so the server tells this seven-argument overload
		// from the five-argument one by the method element.
		String callXml = getCallXml("registerUserInfo2", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}

		return userList;

	}

	/**新注册用户信息接口
	 */
	@Override
	public List<PubUsers> registerUserInfo3(String userCode, String userName,
			String userPassword, String roleId, String organId)
			throws Exception {
		// Checks exactly as the five-argument registerUserInfo does; the only difference from it
		// is the server method name requested below.
		String regUsrcode = "^[a-zA-Z0-9]{1,16}$";
		if (!Pattern.matches(regUsrcode, userCode)) {
			throw new NullPointerException("账户中不能含有特殊字符和汉字,且长度在1~16之间！");
		}
		String regUsrname = "^[一-龥_a-zA-Z0-9_]{1,50}$";
		if (!Pattern.matches(regUsrname, userName)) {
			throw new NullPointerException("中文名称中不能含有特殊字符,且长度在1~50之间！");
		}
		
		String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,50}$";
		if (!Pattern.matches(rule, userPassword)) {
			throw new NullPointerException("密码长度应为8-50位,且必须由字母、数字和特殊字符组成！");
		}

		if (roleId == null || "".equals(roleId)) {
			throw new NullPointerException("待分配的角色id不能为空！");
		}
		if (organId == null || "".equals(organId)) {
			throw new NullPointerException("待分配的组织id不能为空！");

		}
		
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("userName", userName);
		map.put("userPassword", lbssEncryptUtil(userPassword));
		map.put("roleId", roleId);
		map.put("organId", organId);
		// Requests registerUserInfo3 with the same five elements, the password already encrypted
		// by lbssEncryptUtil.
		String callXml = getCallXml("registerUserInfo3", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}

		return userList;

	}
	
	/**
	 * 修改用户信息
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean updateUserInfo(String userId, String userName,
			String userEmail, String userPhone) throws Exception {
		// The user id must be 1 to 50 ASCII letters or digits; a null id fails inside the matcher
		// before this message can be thrown.
		String regUsrid = "^[a-zA-Z0-9]{1,50}$";
		if (!Pattern.matches(regUsrid, userId)) {
			throw new NullPointerException("ID不能含有特殊字符和汉字,且长度在1~50之间！");
		}
		String regUsrname = "^[一-龥_a-zA-Z0-9_]{1,50}$";
		if (!Pattern.matches(regUsrname, userName)) {
			throw new NullPointerException("中文名称中不能含有特殊字符,且长度在1~50之间！");
		}
		// Same email and phone rules as the seven-argument registration, with the same example
		// values passing.
		String regUser_EMail = "^([a-zA-Z0-9_.-])+@(([a-zA-Z0-9-])+.)+([a-zA-Z0-9]{2,4})+$";
		String regUser_MPhone = "^((\\d{3,4}-)?\\d{7,8})$|(^0?(13[0-9]|15[012356789]|18[0-9]|14[57])[0-9]{8})$";
		if (!Pattern.matches(regUser_EMail, userEmail)) {
			throw new NullPointerException("请输入合法邮箱地址！");
		}
		if (!Pattern.matches(regUser_MPhone, userPhone)) {
			throw new NullPointerException("请输入合法手机号码！");
		}
		// The password is not part of this update; only id, name, email and phone are sent.
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("userEmail", userEmail);
		map.put("userPhone", userPhone);

		String callXml = getCallXml("updateUserInfo", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		boolean bool = false;
		// The result becomes true only when the root has a success child whose trimmed text is
		// exactly "true"; a missing child, or text such as "TRUE" or "1", leaves it false.
		if ((root.getChild("success") == null)
				|| (root.getChild("success").equals("null")))
			;
		else if (root.getChild("success").getTextTrim().equals("true"))
			bool = true;
		return bool;

	}

	/**
	 * 根据用户ID组获得用户信息
	 */
	@Override
	public List<PubUsers> getUserByIds(String[] userIds) throws Exception {

		// Only an empty array is rejected here; a null array fails at .length with a plain
		// NullPointerException.
		if (userIds.length == 0) {
			throw new NullPointerException("用户ID不能为空！");
		}

		// Uses the String[] form of getCallXml, which joins every id into one ids element with a
		// comma after each; e.g. {"u1","u2"} becomes <ids>u1,u2,</ids>.
		String callXml = getCallXml("getUserByIds", userIds);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}

		return userList;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtevia.uap.lbss.service.ILbssClient#getUsersByLoginCode(java.lang.String
	 * )
	 */
	@Override
	public List<PubUsers> getUsersByLoginCode(String userLoginCode)
			throws Exception {

		// The message speaks of the login name, and the same value is sent under the key
		// userLoginCode.
		if (userLoginCode == null || "".equals(userLoginCode)) {
			throw new NullPointerException("用户登陆名不能为空!");
		}
		Map map = new HashMap();
		map.put("userLoginCode", userLoginCode);
		// The reply is mapped exactly like the other user lists, so one login code may yield
		// several PubUsers if the server returns several children.
		String callXml = getCallXml("getUsersByLoginCode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}
		return userList;

	}

	@Override
	public List<PubUsers> getUsersByOrg(String systemId, String orgId,
			Map<String, String> param, String[] orderStr) throws Exception {

		// Only orgId is required; systemId is optional and is left out of the request entirely
		// when null or empty.
		if (orgId == null || "".equals(orgId)) {
			throw new NullPointerException("业务组织ID不能为空");
		}
		Map map = new HashMap();
		if (systemId != null && !systemId.equals("")) {
			map.put("systemId", systemId);
		}
		map.put("orgId", orgId);
		// Only three keys of param are read, ID, LOGIN_NAME and NAME, and they are renamed for the
		// server to userId, loginName and userName; other keys are ignored and empty values are
		// dropped.
		if (param != null && !(param.isEmpty())) {
			if (param.get("ID") != null && !(param.get("ID").toString().equals(""))) {
				String id = param.get("ID").toString();
				map.put("userId", id);
			}
			if (param.get("LOGIN_NAME") != null
					&& !(param.get("LOGIN_NAME").toString().equals(""))) {
				String loginName = param.get("LOGIN_NAME").toString();
				map.put("loginName", loginName);
			}
			if (param.get("NAME") != null
					&& !(param.get("NAME").toString().equals(""))) {
				String userName = param.get("NAME").toString();
				map.put("userName", userName);
			}
		}
		// Only the first entry of orderStr is sent, unchanged, as the order element; e.g.
		// {"name","code"} sends <order>name</order> and ignores "code".
		if (orderStr != null && orderStr.length > 0) {
			map.put("order", orderStr[0]);
		}
		String callXml = getCallXml("getUsersByOrg", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}
		return userList;
	}

	@Override
	public List<PubUsers> getUsersByOrgRole(String orgRoleId,
			Map<String, String> param, String[] orderStr) throws Exception {
		// The org-role id is the only required argument; param and orderStr may be null.
		if (orgRoleId == null || "".equals(orgRoleId)) {
			throw new NullPointerException("业务组织角色标识不能为空");
		}
		Map map = new HashMap();
		map.put("orgRoleId", orgRoleId);

		// Here the param keys userCode and userName are forwarded under the same names, unlike
		// getUsersByOrg, which renames upper-case keys.
		if (param != null && !(param.isEmpty())) {
			if (param.get("userCode") != null
					&& !(param.get("userCode").toString().equals(""))) {
				String userCode = param.get("userCode").toString();
				map.put("userCode", userCode);
			}
			if (param.get("userName") != null
					&& !(param.get("userName").toString().equals(""))) {
				String userName = param.get("userName").toString();
				map.put("userName", userName);
			}
		}
		// The order element is set only when some entry equals "name", and its value is then
		// translated to "userName"; any other entry is ignored, so {"code"} sends no order element
		// at all.
		if (orderStr != null && orderStr.length > 0) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", "userName");
				}
			}
		}
		String callXml = getCallXml("getUsersByOrgRole", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			user = XMLToObject.getUser(el);
			userList.add(user);
		}
		return userList;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtevia.uap.lbss.service.ILbssClient#getRoleByRoleId(java.lang.String
	 * )
	 */
	@Override
	public List<PubRoles> getRoleByRoleId(String roleId) throws Exception {

		// A null or empty role id stops the call before any request is built.
		if (roleId == null || "".equals(roleId)) {
			throw new NullPointerException("角色ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		String callXml = getCallXml("getRoleByRoleId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		// Each root child becomes one PubRoles through XMLToObject.getRole, the mapper shared by
		// every role query here.
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		return roleList;

	}

	@Override
	public List<PubRoles> getRolesByRoleName(String roleName,
			String systemId) throws Exception {

		if (roleName == null || "".equals(roleName)) {
			throw new NullPointerException("角色名不能为空！");
		}
		Map map = new HashMap();
		map.put("roleName", roleName);
		// systemId is not checked; a null value reaches escapeXml, whose String.valueOf turns it
		// into the text "null" inside <systemId>.
		map.put("systemId", systemId);
		// This overload and the one-argument form both request getRolesByRoleName; the presence of
		// the systemId element is the only difference the server receives.
		String callXml = getCallXml("getRolesByRoleName", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		return roleList;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtevia.uap.lbss.service.ILbssClient#getRoleByUserId(java.lang.String)
	 */
	@Override
	public List<PubRoles> getRoleByUserId(String userId) throws Exception {

		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		// Same server method as the two-argument overload below, which adds an application id
		// element.
		String callXml = getCallXml("getRoleByUserId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		return roleList;

	}

	@Override
	public List<PubRoles> getRolesByRoleName(String roleName) throws Exception {
		// One-argument form: the request holds only roleName, so the server receives no system
		// restriction.
		if (roleName == null || "".equals(roleName)) {
			throw new NullPointerException("角色名称不能为空!");
		}
		Map map = new HashMap();
		map.put("roleName", roleName);
		String callXml = getCallXml("getRolesByRoleName", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		return roleList;

	}

	@Override
	public List<PubRoles> getRoleByUserId(String userId, String systemId)
			throws Exception {

		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空！");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("应用系统ID不能为空！");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		// The system id is sent under the key appID, not systemId as in most other calls here; the
		// server method name stays getRoleByUserId.
		map.put("appID", systemId);
		String callXml = getCallXml("getRoleByUserId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		
		return roleList;

	}

	@Override
	public List<PubMenuSys> getFuncTree(String userId, String systemId)
			throws Exception {

		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("业务系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);
		// funcCategory is always present in the request, written as an empty element
		// <funcCategory></funcCategory>.
		map.put("funcCategory", "");
		String callXml = getCallXml("getFuncTree", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List menuList = new ArrayList();
		PubMenuSys menu = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			// Menu children are mapped by XMLToObject.getISCPubMenuSys, the same mapper used by
			// every menu query in this class.
			menu = XMLToObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
		
		return menuList;

	}

	@Override
	public List<PubMenuSys> getFuncTreeByFuncId(String userId, String funcId)
			throws Exception {

		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (funcId == null || "".equals(funcId)) {
			throw new NullPointerException("功能ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		// The function id is written into the systemId element; the server method
		// getFuncTreeByFuncId receives no funcId element.
		map.put("systemId", funcId);
		map.put("funcCategory", "");
		String callXml = getCallXml("getFuncTreeByFuncId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List menuList = new ArrayList();
		PubMenuSys menu = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			menu = XMLToObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
		return menuList;
	}

	/**
	 * Returns plain strings rather than menu objects, and uses XMLToISCObject instead of
	 * XMLToObject for the mapping.
	 */
	public List<String> getDeployUrlByFuncId(String funcId)throws Exception{
			
			if (funcId==null||"".equals(funcId)) {
				throw new NullPointerException("功能ID不能为空!");
			}
			Map map = new HashMap();
			// As in getFuncTreeByFuncId, the function id is sent under the key systemId.
			map.put("systemId", funcId);
			String callXml= getCallXml("getDeployUrlByFuncId", map);
			Client client=new Client(new URL(this.urlString));
			Object[] results=client.invoke("getResult", new Object[]{callXml});
			String s=results[0].toString();
			StringReader read=new StringReader(s);
			InputSource source=new InputSource(read);
			SAXBuilder sb=new SAXBuilder();
			List strList=new ArrayList();
			Document doc=sb.build(source);
			Element root=doc.getRootElement();
			List list=root.getChildren();
			for (int i = 0; i < list.size(); i++) {
				// Each root child is reduced by XMLToISCObject.getISCDeployUrl to one string, so
				// the list holds one entry per child in reply order.
				String str="";
				Element el=(Element)list.get(i);
				str=XMLToISCObject.getISCDeployUrl(el);
				strList.add(str);
			}
			return strList;
		}

	@Override
	public List<PubMenuSys> getFuncTreeByModuleCode(String userId,
			String systemId, String moduleCode) throws Exception {

		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("业务系统ID不能为空!");
		}
		if (moduleCode == null || "".equals(moduleCode)) {
			throw new NullPointerException("模块Code不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);
		// All three arguments are required; moduleCode narrows the tree and no funcCategory
		// element is sent here.
		map.put("moduleCode", moduleCode);
		String callXml = getCallXml("getFuncTreeByModuleCode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List menuList = new ArrayList();
		PubMenuSys menu = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			menu = XMLToObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
		return menuList;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtevia.uap.lbss.service.ILbssClient#getStruByStruId(java.lang.String)
	 */
	@Override
	public PubStru getStruByStruId(String struId) throws Exception {

		if (struId == null || "".equals(struId)) {
			throw new NullPointerException("组织结构ID不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", struId);
		String callXml = getCallXml("getStruByStruId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		PubStru stru = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		// The loop keeps overwriting stru, so the result is the mapping of the last root child; a
		// reply with no children returns null.
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			stru = XMLToObject.getStru(el);
		}
		return stru;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtevia.uap.lbss.service.ILbssClient#getUserStruByUserId(java.lang.String
	 * )
	 */
	@Override
	public List<PubStru> getUserStruByUserId(String userId) throws Exception {

		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		// The server operation requested is getBusiOrgByUserId, not the Java method name.
		String callXml = getCallXml("getBusiOrgByUserId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List boList = new ArrayList();
		PubStru bo = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToObject.getStru(el);
			boList.add(bo);
		}
		return boList;

	}

	@Override
	public List<PubStru> getChildOrgsBySystemId(Map<String, Object> param,
			String[] orderStr) throws Exception {
		// No argument is required; with null or empty param and no matching order the request
		// holds only the method element.
		Map map = new HashMap();
		
		// Values are read as Object and written with toString; organ_name becomes organName and
		// organ_type becomes organType, and empty values are skipped.
		if (param != null && !(param.isEmpty())) {
			if (param.get("organ_name") != null && !((param.get("organ_name").toString()).equals(""))) {
				map.put("organName", param.get("organ_name").toString());
			}
			if (param.get("organ_type") !=null && !(param.get("organ_type").toString().equals(""))) {
				map.put("organType", param.get("organ_type").toString());
			}
		}
		// An order element is sent only when some entry equals "organ_name", and then as "name";
		// other entries are ignored.
		if (orderStr != null && orderStr.length > 0) {
			for (int i=0;i<orderStr.length;i++) {
				if (orderStr[i].equals("organ_name")) {
					map.put("order", "name");
				}
			}
		}
		String callXml = getCallXml("getChildOrgsBySystemId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List boList = new ArrayList();
		PubStru bo = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToObject.getStru(el);
			boList.add(bo);
		}
		return boList;
	}


	@Override
	public List<PubStru> getOrgProperty(String struId, Map<String, Object> param) throws Exception {
		if (struId == null || "".equals(struId)) {
			throw new NullPointerException("组织结构ID不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", struId);
		// Same organ_name and organ_type filters as getChildOrgsBySystemId, but scoped by the
		// required struId.
		if (param != null && !(param.isEmpty())) {
			if (param.get("organ_name") != null && !((param.get("organ_name")
					.toString()).equals(""))) {
				map.put("organName", param.get("organ_name").toString());
			}
			if (param.get("organ_type") != null && !(param.get("organ_type")
					.toString().equals(""))) {
				map.put("organType", param.get("organ_type").toString());
			}
		}
		String callXml = getCallXml("getOrgProperty", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List struList = new ArrayList();
		PubStru stru = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			stru = XMLToObject.getStru(el);
			struList.add(stru);
		}
		return struList;
	
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.evtevia.uap.lbss.service.ILbssClient#getOrgPathByOrgId(java.lang.String)
	 */
	@Override
	public List<PubStru> getOrgPathByOrgId(String orgId) throws Exception {
		if (orgId == null || "".equals(orgId)) {
			throw new NullPointerException("组织结构ID不能为空!");
		}
		Map map = new HashMap();
		map.put("orgId", orgId);
		// The id goes under the key orgId; every child of the reply becomes one PubStru in reply
		// order.
		String callXml = getCallXml("getOrgPathByOrgId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List boList = new ArrayList();
		PubStru bo = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToObject.getStru(el);
			boList.add(bo);
		}
		return boList;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.evtevia.uap.lbss.service.ILbssClient#getChildBusiOrgsById(java.lang
	 * .String, java.util.Map)
	 */
	@Override
	public List<PubStru> getChildBusiOrgsById(String struId,
			Map<String, Object> param) throws Exception {
		
		if (struId==null||"".equals(struId)) {
			throw new NullPointerException("组织结构ID不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", struId);
		if (param != null && !(param.isEmpty())) {
			if (param.get("organ_name") != null && !((param.get("organ_name").toString()).equals(""))) {
				map.put("organName", param.get("organ_name").toString());
			}
			if (param.get("organ_type") !=null && !(param.get("organ_type").toString().equals(""))) {
				map.put("organType", param.get("organ_type").toString());
			}
		}
		// The server operation requested is getChildBusiOrgsByIdWithInUse, with the same struId
		// and optional filters as getOrgProperty.
		String callXml= getCallXml("getChildBusiOrgsByIdWithInUse", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List childrenList=root.getChildren();
		List boList=new ArrayList();
		PubStru bo=null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el=(Element)childrenList.get(i);
			bo=XMLToObject.getStru(el);
			boList.add(bo);
		}

		return boList;
	}

	@Override
	public List<PubStru> getOrgnization() throws Exception {

		// The empty map yields a request with only the method element: the declaration, <info>,
		// <method>getOrgnization</method> and </info>.
		Map map = new HashMap();
		String callXml= getCallXml("getOrgnization", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List childrenList=root.getChildren();
		List boList=new ArrayList();
		PubStru bo=null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el=(Element)childrenList.get(i);
			bo=XMLToObject.getStru(el);
			boList.add(bo);
		}

		return boList;
	}

	@Override
	public String getCantNameByCantId(String cantId) throws Exception {

		if (cantId==null||cantId.equals("")) {
			throw new NullPointerException("行政区域ID不能为空!");
		}
		Map map = new HashMap();
		map.put("cantId", cantId);
		String callXml= getCallXml("getCantNameByCantId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		// The reply is returned as raw text, with no XML parsing.
		return results[0].toString();
	}


	@Override
	public Map<String, Object> getCantCodeAndNameByUserId(String userId) throws Exception {
		if (userId== null || userId.equals("")) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		String callXml= getCallXml("getCantCodeAndNameByUserId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		Map resultMap = new HashMap();
		// The reply is plain text "code,name"; without a comma the method returns null rather than
		// an empty map. For "A01,North,x" only the first two parts are kept, while "A01," splits
		// into a single part, since split drops trailing empty strings, and the read of index 1
		// throws ArrayIndexOutOfBoundsException.
		if (s.contains(",")) {
			String [] codeAndName = s.split(",");
			String cantCode = codeAndName[0];
			String cantName = codeAndName[1];
			resultMap.put("cantCode", cantCode);
			resultMap.put("cantName", cantName);
			return resultMap;
		}
		return null;
	}

	@Override
	public List<Map<String, Object>> getCantCodesByUserId(String userId) throws Exception {
		if(userId==null||userId.equals("")){
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		String callXml= getCallXml("getCantCodesByUserId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		List resultList = new ArrayList();
		Map resultMap = null;
		// An empty reply returns null, not an empty list.
		if (s.length() == 0) {
			return null;
		}
		// Records are separated by '#' and fields by ','; e.g. "A1,North,P0#A2,South,P0" yields
		// two maps with cCantCode, cCantName and pCantCode. Each record needs at least three
		// fields, and a reply made only of separators such as "##" splits to an empty array and
		// gives an empty list.
		String [] cants = s.split("#");
		if (cants!= null && cants.length> 0) {
			for (int i = 0;i<cants.length;i++) {
				String [] cant = cants[i].split(",");
				resultMap = new HashMap();
				resultMap.put("cCantCode", cant[0]);
				resultMap.put("cCantName", cant[1]);
				resultMap.put("pCantCode", cant[2]);
				resultList.add(resultMap);
			}
			return resultList;
		}else {
			return resultList;
		}
	}

	@Override
	public List<PubStru> getAllParentStrusByUserId(String userId) throws Exception {
		if (userId==null||"".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		// Every root child of the reply becomes one PubStru, in reply order.
		String callXml= getCallXml("getAllParentStrusByUserId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List childrenList=root.getChildren();
		List boList=new ArrayList();
		PubStru bo=null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el=(Element)childrenList.get(i);
			bo=XMLToObject.getStru(el);
			boList.add(bo);
		}
		return boList;
	}

	@Override
	public List<PubUsers> getStruUsersByUserID(String userID) throws Exception {
			if (userID==null||"".equals(userID)) {
				throw new NullPointerException("用户ID不能为空!");
			}
			Map map = new HashMap();
			// The key here is userID with a capital D, matching the parameter name rather than the
			// userId key used by most calls.
			map.put("userID", userID);
			String callXml= getCallXml("getStruUsersByUserID", map);
			Client client=new Client(new URL(this.urlString));
			Object[] results=client.invoke("getResult", new Object[]{callXml});
			String s=results[0].toString();
			StringReader read=new StringReader(s);
			InputSource source=new InputSource(read);
			SAXBuilder sb=new SAXBuilder();
			Document doc=sb.build(source);
			Element root=doc.getRootElement();
			List childrenList=root.getChildren();
			List userList=new ArrayList();
			PubUsers user=null;
			for (int i = 0; i < childrenList.size(); i++) {
				Element el=(Element)childrenList.get(i);
				// Uses XMLToObject.getUserPart instead of getUser, so these PubUsers are filled by
				// a different mapper from the other user lists.
				user=XMLToObject.getUserPart(el);
				userList.add(user);
			}
		
			
		return userList;
	}

	@Override
	public int loginAuthentication(String userCode, String userPassword) throws Exception {
		if (userCode==null||"".equals(userCode)) {
			throw new NullPointerException("userCode不能为空!");
		}
		if (userPassword==null||"".equals(userPassword)) {
			throw new NullPointerException("userPassword不能为空!");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		// The password is encrypted by lbssEncryptUtil before it enters the request, as in
		// registration.
		map.put("userPassword", lbssEncryptUtil(userPassword));
		String callXml= getCallXml("loginAuthentication", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		// The reply must be a bare integer whose meaning is set by the server; non-numeric text
		// throws NumberFormatException.
		return Integer.parseInt(s);
	}

	@Override
	public int loginAuthentication2(String userCode, String userPassword, String clientip) throws Exception {
		if (userCode==null||"".equals(userCode)) {
			throw new NullPointerException("userCode不能为空!");
		}
		if (userPassword==null||"".equals(userPassword)) {
			throw new NullPointerException("userPassword不能为空!");
		}
		if (clientip==null||"".equals(clientip)) {
			throw new NullPointerException("clientip不能为空!");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("userPassword", lbssEncryptUtil(userPassword));
		// Same as loginAuthentication plus the client IP, which is sent as given.
		map.put("clientip", clientip);
		String callXml= getCallXml("loginAuthentication2", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		return Integer.parseInt(s);
	}

	@Override
	public Map<String, Object> getInfoByUserID(String userID) throws Exception {
		if(userID==null||"".equals(userID)){
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userID", userID);
		String callXml= getCallXml("getInfoByUserID", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		// The literal text "null" in the reply is mapped to a Java null before any parsing.
		if (s.equals("null")) {
			return null;
		}
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		// Unlike the list queries, the whole root element is handed to
		// XMLToObject.getInfoByUserID, which builds the returned map.
		return XMLToObject.getInfoByUserID(root);

	}
	
	@Override
	public String getStruTypeByStruTypeId(String struTypeId) throws Exception {
		
		if (struTypeId==null||"".equals(struTypeId)) {
			throw new NullPointerException("组织类型ID不能为空!");
		}
		Map map = new HashMap();
		map.put("struTypeId", struTypeId);
		String callXml= getCallXml("getStruTypeByStruTypeId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		// An empty reply becomes null; any other text is returned unchanged.
		if (s!=null&&s.length()>0) {
			return s;
		}
		return null;

	}
	
	/**
	 * Builds a request: an XML declaration naming gb2312, an info root, a method element, then one
	 * element per map entry named after its key with the value escaped. Keys and the method name
	 * are written unescaped, so they must already be valid element names; e.g. method m with
	 * {userId=u1} gives <method>m</method> then <userId>u1</userId>.
	 */
	public String getCallXml(String method, Map<String,String> map){
		StringBuffer callXml=new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>"+method+"</method>").append("\n");
		// Iteration follows the map's own order; for the HashMap callers pass, that is hash order.
		for (Map.Entry<String,String> entry : map.entrySet()) {  
			callXml.append("<"+entry.getKey()+">"+escapeXml(entry.getValue())+"</"+entry.getKey()+">").append("\n");
        }  
		callXml.append("</info>").append("\n");
		return callXml.toString();
	}
	/**
	 * Array form used by getUserByIds: all ids share one ids element instead of one element each.
	 */
	public String getCallXml(String method, String[] object){
		String objectName = object.getClass().getSimpleName();
		StringBuffer callXml=new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>" + method + "</method>").append("\n");
		callXml.append("<ids>");
		// A comma follows every id, including the last; {"a"} gives <ids>a,</ids> and an empty
		// array gives <ids></ids>.
		for (int i=0; i<object.length; i++) {
			callXml.append(escapeXml(object[i])).append(",");
		}
		callXml.append("</ids>").append("\n");
		callXml.append("</info>").append("\n");
		return callXml.toString();
	}
	/**
	 * Map entries are written as in the two-argument form; then, for a non-empty array, each item
	 * gets an element named after the array's component type, which for String[] is String, e.g.
	 * <String>x</String>.
	 */
	public String getCallXml(String method, Map<String,String> map, String [] object){
		StringBuffer callXml=new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>"+method+"</method>").append("\n");
		for (Map.Entry<String,String> entry : map.entrySet()) {  
			callXml.append("<"+entry.getKey()+">"+escapeXml(entry.getValue())+"</"+entry.getKey()+">").append("\n");
        }  
		if (object.length!=0) {
			String objectName = object.getClass().getComponentType().getSimpleName();
			for (int i=0; i<object.length; i++) {
				callXml.append("<"+objectName+">").append(escapeXml(object[i])).append("</"+objectName+">").append("\n");
			}
		}
		callXml.append("</info>").append("\n");
		return callXml.toString();
	}

	/**
	 * Replaces only &, < and >; quotes pass through unchanged, which is enough for element text. A
	 * null value becomes the text "null" through String.valueOf; e.g. "a<b & c" becomes "a&lt;b
	 * &amp; c", and since each character is handled once an existing "&amp;" becomes "&amp;amp;".
	 */
	private static String escapeXml(Object value) {
		String text = String.valueOf(value);
		StringBuffer out = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				out.append("&amp;");
				break;
			case '<':
				out.append("&lt;");
				break;
			case '>':
				out.append("&gt;");
				break;
			default:
				out.append(c);
			}
		}
		return out.toString();
	}
	/**
	 * 从外部配置文件得到服务器端的访问地址
	 * @return
	 */

	private static String getUrl(){
		String path=null;
		try{
			path=URLDecoder.decode(LbssClientImpl.class.getProtectionDomain().getCodeSource().getLocation().getPath(),"UTF-8");
			path=path.substring(0,path.lastIndexOf("/")+1)+"wburl.properties";
		}
		catch(UnsupportedEncodingException e1){
			e1.printStackTrace();
		}
		File file=new File(path==null?"":path);
		Properties p=new Properties();
		InputStream ips = null;
		try {
			ips = new FileInputStream(file);
			p.load(ips);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String wburl=p.getProperty("wburl");
		try{
			if(ips!=null){
				ips.close();
			}
		}
		catch(IOException e2){
			e2.printStackTrace();
		}
		return wburl;
	}
	
	/**
	 * Two stages: the SHA256 service hashes the password followed by its own hash, then the SM2
	 * service encrypts that digest under the public key below; for input p the request carries
	 * sm2(sha(p + sha(p))).
	 */
	public String lbssEncryptUtil(String tmp) throws Exception {
		//SHA256加密
		SHA256en_de_cryptServiceImpl sha256=new SHA256en_de_cryptServiceImpl();
		// The inner call runs first, so the outer hash covers the plain text followed by the inner
		// digest string.
		tmp=sha256.encryptData(tmp+sha256.encryptData(tmp));
		
		//SM2加密
		SM2en_de_cryptServiceImpl sm2= new SM2en_de_cryptServiceImpl();
		String pubk="04a42997c52be9e66280df06e1a138947e21c7f9ba670226b6323e2d5276bf3f29cb36f38fcaa23a22519ff276ee908a82da28190dadb2e477ba54e47edf8b19b2";
		// The public key is a hex string fixed in code, so every call in this class encrypts under
		// the same key.
		tmp=sm2.encryptData(tmp, pubk);
		
		return tmp;
	}

	@Override
	public boolean lockUser(String userID) throws Exception {
		if (userID==null||"".equals(userID)) {
			throw new NullPointerException("用户登录名不能为空!");
		}
		Map map = new HashMap();
		map.put("userID", userID);
		// The server operation is named LockUser with a capital L.
		String callXml= getCallXml("LockUser", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		boolean bool=false;
		// Same success rule as updateUserInfo: true only when a success child exists and its
		// trimmed text is exactly "true".
		if ((root.getChild("success")==null)||(root.getChild("success").equals("null")));else if (root.getChild("success").getTextTrim().equals("true")) {
			bool=true;
		}
		return bool;
	
	}

	@Override
	public String getParas(String paraName) throws Exception {
		if (paraName==null||"".equals(paraName)) {
			throw new NullPointerException("参数名称不能为空!");
		}
		Map map = new HashMap();
		map.put("paraName", paraName);
		String callXml= getCallXml("getParas", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		// The raw returned object is compared with "", so only an empty string maps to null; any
		// other reply is returned in its string form, and both branches also print to standard
		// output.
		if (results[0].equals("")) {
			System.out.println("0");
			return null;
		}
		else
		{
			System.out.println(results[0].toString());
			return results[0].toString();
		}

	}

	@Override
	public boolean isPermitPsw(String pswd, String userID) throws Exception {
		if (pswd==null||"".equals(pswd)) {
			throw new NullPointerException("pswd不能为空!");
		}
		if (userID==null||"".equals(userID)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		// The value is placed in the Password element as passed in, without going through
		// lbssEncryptUtil.
		map.put("Password", pswd);
		map.put("userID", userID);
		String callXml= getCallXml("isPermitPsw", map);
		Client client=new Client(new URL(urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		boolean bool=false;
		// The answer is read from the isupdatepwd child; a missing child or any text other than
		// "true" gives false.
		if ((root.getChild("isupdatepwd")==null)||(root.getChild("isupdatepwd").equals("null")));else if (root.getChild("isupdatepwd").getTextTrim().equals("true")) {
			bool=true;
		}

		return bool;
	}

	@Override
	public String getIPbyUserCode(String userCode) throws Exception {
		if (userCode==null||"".equals(userCode)) {
			throw new NullPointerException("用户代码不能为空!");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		String callXml= getCallXml("getIPbyUserCode", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		// A null first result is returned as null instead of failing in toString.
		if (results[0]==null) {
			return null;
		}
		return results[0].toString();
	}

	@Override
	public int addLoginLog(List<Map<String,Object>> list) throws Exception {
		// An empty list is rejected; a null list fails at size() with a plain
		// NullPointerException.
		if (list.size()<=0) {
			throw new NullPointerException("登录日志不能为空!");
		}
		if (list.size()>0) {
			Map map = new HashMap();
			map.put("list", list);
			// Log rows are serialised by getCall2Xml, which writes the login-log field set.
			String callXml= getCall2Xml("addLoginLog", list);
			Client client=new Client(new URL(this.urlString));
			Object[] results=client.invoke("getResult", new Object[]{callXml});
			String s=results[0].toString();
			StringReader read=new StringReader(s);
			InputSource source=new InputSource(read);
			SAXBuilder sb=new SAXBuilder();
			Document doc=sb.build(source);
			Element root=doc.getRootElement();
			// The count is the trimmed text of the reply's root element itself; e.g. <r>3</r>
			// returns 3, while 0 or a negative number returns 0, and non-numeric text throws
			// NumberFormatException.
			int count=Integer.parseInt(root.getTextTrim());
			if (count>0) {
				return count;
			}
			return 0;
		}
	   return 0;
		
	}

	@Override
	public boolean updateUserPassword(String userID, String oldPassword, String newPassword) throws Exception {
		if (userID==null||"".equals(userID)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (oldPassword==null||"".equals(oldPassword)) {
			throw new NullPointerException("原密码不能为空!");
		}
		// Equal old and new passwords are rejected before the format check; a null newPassword
		// passes this test and then fails inside matcher with a plain NullPointerException.
		if (oldPassword.equals(newPassword)) {
			throw new NullPointerException("原密码不能和旧密码相同!");
		}
		// Same password rule as registration: a digit, a letter and a symbol, 8 to 50 characters.
		String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,50}$";
		Pattern pat = Pattern.compile(rule);
		if(pat.matcher(newPassword).matches()==false){
			throw new NullPointerException("新密码长度应为8-50位,且必须由字母、数字和特殊字符组成!");
		}
		Map map = new HashMap();
		map.put("userID", userID);
		// Both passwords are encrypted separately, so the server receives two independently
		// encrypted values.
		map.put("oldPassword", lbssEncryptUtil(oldPassword));
		map.put("newPassword", lbssEncryptUtil(newPassword));
		// The server operation is UpdateUserPassword with a capital U.
		String callXml= getCallXml("UpdateUserPassword", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();			 
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		// getChildText returns null when isupdatepwd is missing, and equals on that null throws
		// NullPointerException, so such a reply ends in an exception rather than false.
		return root.getChildText("isupdatepwd").equals("true");
	}
	//登录日志
	public String  getCall2Xml(String method, List<Map<String,Object>> list){
		StringBuffer callXml=new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>"+method+"</method>").append("\n");
		for (int i=0;i<list.size();i++) {
			callXml.append("<securitylog"+i+">").append("\n");
			callXml.append("<LogID>").append(escapeXml(list.get(i).get("logID"))).append("</LogID>").append("\n");
			callXml.append("<UserID>").append(escapeXml(list.get(i).get("userID"))).append("</UserID>").append("\n");
			callXml.append("<UserCode>").append(escapeXml(list.get(i).get("userCode"))).append("</UserCode>").append("\n");
			callXml.append("<UserName>").append(escapeXml(list.get(i).get("userName"))).append("</UserName>").append("\n");
			callXml.append("<LoginTime>").append(escapeXml(list.get(i).get("loginTime"))).append("</LoginTime>").append("\n");
			callXml.append("<LogoutTime>").append(escapeXml(list.get(i).get("logoutTime"))).append("</LogoutTime>").append("\n");
			callXml.append("<IPAddress>").append(escapeXml(list.get(i).get("ipAddress"))).append("</IPAddress>").append("\n");
			callXml.append("<Consequence>").append(escapeXml(list.get(i).get("consequence"))).append("</Consequence>").append("\n");
			callXml.append("<EventType>").append(escapeXml(list.get(i).get("eventType"))).append("</EventType>").append("\n");
			callXml.append("<OperateType>").append(escapeXml(list.get(i).get("operateType"))).append("</OperateType>").append("\n");
			callXml.append("<OperateTypeName>").append(escapeXml(list.get(i).get("operateTypeName"))).append("</OperateTypeName>").append("\n");
			callXml.append("<LogContent>").append(escapeXml(list.get(i).get("logContent"))).append("</LogContent>").append("\n");
			callXml.append("</securitylog"+i+">").append("\n");
		}
		callXml.append("</info>").append("\n");
		return callXml.toString();
	}
	@Override
	public int addSecurityLog(List<Map<String, Object>> list) throws Exception {
		// Same empty-list rule as addLoginLog, with the security-log message.
		if (list.size()<=0) {
			throw new NullPointerException("安全日志不能为空!");
		}
		if (list.size()>0) {
			Map map = new HashMap();
			map.put("list", list);
			// Rows are serialised by getCall1Xml, which writes the wider security-log field set.
			String callXml= getCall1Xml("addSecurityLog", list);
			Client client=new Client(new URL(this.urlString));
			Object[] results=client.invoke("getResult", new Object[]{callXml});
			String s=results[0].toString();
			StringReader read=new StringReader(s);
			InputSource source=new InputSource(read);
			SAXBuilder sb=new SAXBuilder();
			Document doc=sb.build(source);
			Element root=doc.getRootElement();
			// As with login logs, the count is the root's trimmed text, and any value not above
			// zero is returned as 0.
			int count=Integer.parseInt(root.getTextTrim());
			if (count>0) {
				return count;
			}
			return 0;
		}
	    return 0;
	}
	//安全日志
	public String  getCall1Xml(String method, List<Map<String,Object>> list){
		StringBuffer callXml=new StringBuffer();
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>").append("\n");
		callXml.append("<info>").append("\n");
		callXml.append("<method>"+method+"</method>").append("\n");
		for (int i=0;i<list.size();i++) {
			callXml.append("<securitylog"+i+">").append("\n");
			callXml.append("<LogID>").append(escapeXml(list.get(i).get("logID"))).append("</LogID>").append("\n");
			callXml.append("<SessionID>").append(escapeXml(list.get(i).get("sessionID"))).append("</SessionID>").append("\n");
			callXml.append("<UserID>").append(escapeXml(list.get(i).get("userID"))).append("</UserID>").append("\n");
			callXml.append("<UserCode>").append(escapeXml(list.get(i).get("userCode"))).append("</UserCode>").append("\n");
			callXml.append("<UserName>").append(escapeXml(list.get(i).get("userName"))).append("</UserName>").append("\n");
			callXml.append("<UserLevel>").append(escapeXml(list.get(i).get("userLevel"))).append("</UserLevel>").append("\n");
			callXml.append("<CorporationID>").append(escapeXml(list.get(i).get("corporationID"))).append("</CorporationID>").append("\n");
			callXml.append("<CorporationName>").append(escapeXml(list.get(i).get("corporationName"))).append("</CorporationName>").append("\n");
			callXml.append("<LogTime>").append(escapeXml(list.get(i).get("logTime"))).append("</LogTime>").append("\n");
			callXml.append("<Remoteaddr>").append(escapeXml(list.get(i).get("remoteaddr"))).append("</Remoteaddr>").append("\n");	
			callXml.append("<Localaddr>").append(escapeXml(list.get(i).get("localaddr"))).append("</Localaddr>").append("\n");
			callXml.append("<ResourceID>").append(escapeXml(list.get(i).get("resourceID"))).append("</ResourceID>").append("\n");
			callXml.append("<ResourceAlias>").append(escapeXml(list.get(i).get("resourceAlias"))).append("</ResourceAlias>").append("\n");
			callXml.append("<LogType>").append(escapeXml(list.get(i).get("logType"))).append("</LogType>").append("\n");
			callXml.append("<LogTypeName>").append(escapeXml(list.get(i).get("logTypeName"))).append("</LogTypeName>").append("\n");
			callXml.append("<Consequence>").append(escapeXml(list.get(i).get("consequence"))).append("</Consequence>").append("\n");
			callXml.append("<EventType>").append(escapeXml(list.get(i).get("eventType"))).append("</EventType>").append("\n");
			callXml.append("<OperateType>").append(escapeXml(list.get(i).get("operateType"))).append("</OperateType>").append("\n");
			callXml.append("<OperateTypeName>").append(escapeXml(list.get(i).get("operateTypeName"))).append("</OperateTypeName>").append("\n");
			callXml.append("<LogContent>").append(escapeXml(list.get(i).get("logContent"))).append("</LogContent>").append("\n");
			callXml.append("</securitylog"+i+">").append("\n");
		}
		callXml.append("</info>").append("\n");
		return callXml.toString();
	}

	@Override
	public int updateUserPassword2(String userID, String oldPassword, String newPassword) throws Exception {
		// Unlike updateUserPassword, any validation failure here, including a NullPointerException
		// from a null newPassword, is caught and reported as 0; errors from encryption or the
		// remote call after this block still propagate.
		try {
			if (userID==null||"".equals(userID)) {
				throw new NullPointerException("用户ID不能为空!");
			}
			if (oldPassword==null||"".equals(oldPassword)) {
				throw new NullPointerException("原密码不能为空!");
			}
			if (oldPassword.equals(newPassword)) {
				throw new NullPointerException("原密码不能和旧密码相同!");
			}
			String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,50}$";
			Pattern pat = Pattern.compile(rule);
			if(pat.matcher(newPassword).matches()==false){
				throw new NullPointerException("新密码长度应为8-50位,且必须由字母、数字和特殊字符组成!");
			}
		}catch(Exception e){
			return 0;
		}
		Map map = new HashMap();
		map.put("userID", userID);
		map.put("oldPassword", lbssEncryptUtil(oldPassword));
		map.put("newPassword", lbssEncryptUtil(newPassword));
		// The server operation is UpdateUserPassword2, and its reply is returned as an int instead
		// of being parsed as XML.
		String callXml= getCallXml("UpdateUserPassword2", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();			 
		return Integer.parseInt(s);
	}
	
	/**
	 * 修改用户密码
	 * @param userCode 用户编码
	 * @param companyCode 所属单位
	 * @param newPassword 新密码
	 * @return int 校验失败时为 0, 否则为服务端返回值
	 * @throws Exception
	 */
	@Override
	public int updateUserPassword3(String userCode, String companyCode, String newPassword) throws Exception{
		// No old password is needed here; the user is identified by code and company, and any
		// validation failure, including a null newPassword, yields 0.
		try {
			if (userCode==null||"".equals(userCode)) {
				throw new NullPointerException("用户编码不能为空!");
			}
			if (companyCode==null||"".equals(companyCode)) {
				throw new NullPointerException("所属单位不能为空!");
			}
			String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,50}$";
			Pattern pat = Pattern.compile(rule);
			if(pat.matcher(newPassword).matches()==false){
				throw new NullPointerException("新密码长度应为8-50位,且必须由字母、数字和特殊字符组成!");
			}
		}catch(Exception e){
			return 0;
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("companyCode", companyCode);
		// Only the new password is encrypted and sent; the reply text must parse as an int.
		map.put("newPassword", lbssEncryptUtil(newPassword));
		String callXml= getCallXml("updateUserPassword3", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();			 
		return Integer.parseInt(s);
	} 		

	
	/**
	 * 根据用户以及菜单id获取用户有权限使用的按钮
	 * @param userId
	 * @param menuId
	 * @return 按钮列表
	 */
	@Override
	public List<PubMenuButton> getButtonListByUserIDAndMenuID(String userId,
			String menuId) throws Exception {
		
		// The list is created before validation but is only returned after a successful remote
		// call.
		List buttonList=new ArrayList();
		
		if (userId==null||"".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (menuId==null||"".equals(menuId)) {
			throw new NullPointerException("菜单ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("menuId", menuId);
		String callXml= getCallXml("getButtonListByUserIDAndMenuID", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		PubMenuButton button=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List ChildrenList=root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el=(Element)ChildrenList.get(i);
			// Each root child becomes one PubMenuButton through XMLToObject.getButton, the mapper
			// shared by all button queries.
			button=XMLToObject.getButton(el);
			buttonList.add(button);
		}

		return buttonList;
		
	}

	@Override
	/**
	 * 根据用户以及系统ID获取用户在系统中的操作权限
	 * 返回按钮对象
	 */
	public List<PubMenuButton> getButtonListByUserID(String userId,
			String systemId) throws Exception {
		List buttonList=new ArrayList();
		
		if (userId==null||"".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (systemId==null||"".equals(systemId)) {
			throw new NullPointerException("系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);

		// Both ids are required; the server operation getButtonListByUserID returns the buttons
		// for the whole system instead of one menu.
		String callXml= getCallXml("getButtonListByUserID", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		PubMenuButton button=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List ChildrenList=root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el=(Element)ChildrenList.get(i);
			button=XMLToObject.getButton(el);
			buttonList.add(button);
		}

		return buttonList;

	}

	@Override
	public List<PubMenuButton> getAllButtonList(String systemId) throws Exception {
		List buttonList=new ArrayList();
		if (systemId==null||"".equals(systemId)) {
			throw new NullPointerException("系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		String callXml= getCallXml("getAllButtonList", map);
		// Reads the same urlString field as the other methods, without the this. prefix.
		Client client=new Client(new URL(urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		PubMenuButton button=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List ChildrenList=root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el=(Element)ChildrenList.get(i);
			button=XMLToObject.getButton(el);
			buttonList.add(button);
		}
		return buttonList;
	}

	@Override
	public List<PubMenuButton> getButtonOfNone(String userId,
			String systemId) throws Exception {

		List buttonList=new ArrayList();
		if (userId==null||"".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (systemId==null||"".equals(systemId)) {
			throw new NullPointerException("系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);
		// Requests getButtonOfNone with the same two required ids as getButtonListByUserID.
		String callXml= getCallXml("getButtonOfNone", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		PubMenuButton button=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List ChildrenList=root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el=(Element)ChildrenList.get(i);
			button=XMLToObject.getButton(el);
			buttonList.add(button);
		}

		return buttonList;

	}

	@Override
	public void logOut(String userId, String userCode, String userName,String clientIp, String result) throws Exception {
		
		if (userId==null||"".equals(userId)) {
			throw new NullPointerException("userId不能为空!");
		}
		if (userCode==null||"".equals(userCode)) {
			throw new NullPointerException("userCode不能为空!");
		}
		if (userName==null||"".equals(userName)) {
			throw new NullPointerException("userName不能为空!");
		}
		if (clientIp==null||"".equals(clientIp)) {
			throw new NullPointerException("clientIp不能为空!");
		}
		// result only has to be non-null; an empty string is accepted and sent as an empty
		// element.
		if (result==null) {
			throw new NullPointerException("result不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("userCode", userCode);
		map.put("userName", userName);
		map.put("clientIp", clientIp);
		map.put("result", result);
		String callXml= getCallXml("logOut", map);
		// Remote failures are printed and swallowed, so once the checks above pass this method
		// does not throw for network or server errors.
		try{
		Client client=new Client(new URL(this.urlString));
		client.invoke("getResult", new Object[]{callXml});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//分页查询用户
	@Override
	public List<PubUsers> getUsersByInfo(String userInfo,int pageIndex, int pageSize) throws Exception {
		// Only null is rejected; an empty userInfo is sent as an empty element.
		if (userInfo== null ) {
			throw new NullPointerException("用户信息不能为空!");
		}
		// pageIndex and pageSize must both be at least 1; zero is rejected along with negatives.
		if (pageIndex<=0 ) {
			throw new NullPointerException("页码不能小于0!");
		}
		if (pageSize<=0 ) {
			throw new NullPointerException("每页条数不能小于0!");
		}
		List userList = new ArrayList();
		Map map = new HashMap();
		map.put("userInfo", userInfo);
		// Both paging values travel as decimal strings, e.g. pageIndex 2 and pageSize 10 give
		// <pageIndex>2</pageIndex> and <pageSize>10</pageSize>.
		map.put("pageIndex", Integer.toString(pageIndex));
		map.put("pageSize", Integer.toString(pageSize));
		String callXml = getCallXml("getUsersByInfo", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		PubUsers users = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		
		for (int i = 0; i < ChildrenList.size(); i++) {
			
			Element el = (Element) ChildrenList.get(i);
			users = XMLToObject.getUser(el);
			userList.add(users);
		}
		
		return userList;
	}

	//查询用户个数
	@Override
	public int getUsersByInfoNum(String userInfo) throws Exception {
		if (userInfo== null ) {
			throw new NullPointerException("用户信息不能为空!");
		}
		List userList = new ArrayList();
		Map map = new HashMap();
		map.put("userInfo", userInfo);
		String callXml = getCallXml("getUsersByInfoNum", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		
		// The reply must be a bare integer count; other text throws NumberFormatException.
		return Integer.parseInt(s);
	}

	//根据组织id查询用户列表（分页）
	@Override
	public List<PubUsers> getUsersByStruId(String struId, int pageIndex,
			int pageSize) throws Exception {
		// As in getUsersByInfo, only null is rejected and both paging values must be at least 1.
		if (struId== null ) {
			throw new NullPointerException("用户信息不能为空!");
		}
		if (pageIndex<=0 ) {
			throw new NullPointerException("页码不能小于0!");
		}
		if (pageSize<=0 ) {
			throw new NullPointerException("每页条数不能小于0!");
		}
		List userList = new ArrayList();
		Map map = new HashMap();
		map.put("struId", struId);
		map.put("pageIndex", Integer.toString(pageIndex));
		map.put("pageSize", Integer.toString(pageSize));
		String callXml = getCallXml("getUsersByStruId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		PubUsers users = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			users = XMLToObject.getUser(el);
			userList.add(users);
		}
		return userList;
	}
	/**
	 * 查询组织下拥有用户的个数
	 * @param struId 组织结构id
	 * @return int 个数
	 * @throws Exception
	 */
	@Override
	public int getAllUsersNumOfNode(String struId) throws Exception {
		if (struId== null ) {
			throw new NullPointerException("用户信息不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", struId);
		String callXml = getCallXml("getAllUsersNumOfNode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		
		// The reply text is parsed directly as the user count for the node.
		return Integer.parseInt(s);
	}
	
	/**
	 * 根据用户代码集查询所对应的组织结构信息
	 * @param userCode
	 * @return List<PubStru>
	 * @throws Exception
	 */
	@Override
	public List<PubStru> getStrusByUserCode(String userCode) throws Exception {
		if (userCode== null || "".equals(userCode)) {
			throw new NullPointerException("用户编码不能为空！");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		// Every root child is mapped to a PubStru, giving one entry per structure the server
		// returns for the code.
		String callXml = getCallXml("getStrusByUserCode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List boList=new ArrayList();
		PubStru bo=null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el=(Element)childrenList.get(i);
			bo=XMLToObject.getStru(el);
			boList.add(bo);
		}
		return boList;
	}
	/**
	 * 根据用户代码查询组织结构信息
	 * @param userCode
	 * @return List<List<PubStru>>
	 * @throws Exception
	 */
	@Override
	public List<List<PubStru>> getStruPathsByUserCode(String userCode)
			throws Exception {
		if (userCode == null || "".equals(userCode)) {
			throw new NullPointerException("用户编码不能为空！");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		String callXml = getCallXml("getStruPathsByUserCode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List resultList = new ArrayList();
		List boList = null;
		PubStru bo = null;
		// Walks the children from last to first and opens a new inner list at each node whose
		// parentID is "-1". For children [C, B, A(-1), E, D(-1)] this gives [[D, E], [A, B, C]];
		// nodes met before the first "-1" node in that reversed walk are dropped.
		for (int i = childrenList.size() - 1; i >= 0; i--) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToObject.getStru(el);
			String parentId = bo.getParentID();
			if (parentId != null && parentId.equals("-1")) {
				boList = new ArrayList();
				resultList.add(boList);
			}
			if (boList != null && bo != null) {
				boList.add(bo);
			}
		}
		return resultList;
	}
	@Override
	public List<PubRoles> getRolesByNameAndFlag(String roleName, String roleFlag) throws Exception {
		if (roleName == null || "".equals(roleName)) {
			throw new NullPointerException("角色名不能为空！");
		}
		Map map = new HashMap();
		map.put("roleName",roleName);
		// roleFlag is optional and is left out when null or empty; roleName is required.
		if (roleFlag != null && !roleFlag.equals("")) {
			map.put("roleFlag",roleFlag);
		}
		String callXml = getCallXml("getRolesByNameAndFlag", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		return roleList;
	}
	
	@Override
	public List<PubUsers> getUsersByOrgIds(String systemId, String orgIds)
			throws Exception {
		// These checks throw a plain Exception instead of NullPointerException, unlike most
		// methods here.
		if(systemId == null || systemId.equals("")){
			throw new Exception("系统ID不能为空！");
		}
		if(orgIds == null || orgIds.length() == 0){
			throw new Exception("组织ID不能为空！");
		}
		Map args = new HashMap();
		// The system id is sent under the key appId, and orgIds is passed as one string without
		// splitting.
		args.put("appId", systemId);
		args.put("orgIds", orgIds);
		String callXml=getCallXml("getUsersByOrgIds", args);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userlist.add(user);
		}
		return userlist;
	}

	
	@Override
	public List<PubUsers> getUsersByOrgId(String systemId, String orgId)
			throws Exception {
		if(systemId == null || systemId.equals("")){
			throw new Exception("系统ID不能为空！");
		}
		if(orgId == null || orgId.length() == 0){
			throw new Exception("组织ID不能为空！");
		}
		Map args = new HashMap();
		args.put("systemId", systemId);
		args.put("orgId", orgId);
		// The server operation is spelled getUsersByorgId, with a lower-case o, unlike the Java
		// name.
		String callXml=getCallXml("getUsersByorgId", args);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		PubUsers user = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			user = XMLToObject.getUser(el);
			userlist.add(user);
		}
		return userlist;
	}
	
	/**
	 * 根据微服务id 获取 微服务key
	 * @param serviceId  微服务id
	 * @return 微服务key
	 */
	@Override
	public String getServiceKeyById(String serviceId) throws Exception {
		if(serviceId == null || "".equals(serviceId)){
			throw new Exception("微服务ID不能为空！");
		}
		Map args = new HashMap();
		args.put("serviceId", serviceId);
		String callXml = getCallXml("getServiceKeyById", args);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		// The key is returned as raw reply text, without parsing.
		return results[0].toString();
	}

	/**
	 * 根据微服务id 获取 许可证
	 * @param serviceId  微服务id
	 * @return 许可证key
	 */
	@Override
	public String getAllLicenseById(String serviceId) throws Exception {
		if(serviceId == null || "".equals(serviceId)){
			throw new Exception("微服务ID不能为空！");
		}
		Map args = new HashMap();
		args.put("serviceId", serviceId);
		String callXml = getCallXml("getAllLicenseById", args);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		// Same request shape as getServiceKeyById; only the server operation differs, and the
		// reply is again returned as raw text.
		return results[0].toString();
	}

	@Override
	public String getCompanyCodeByUserID(String userId) throws Exception {
		if(userId == null || "".equals(userId)){
			throw new Exception("用户ID不能为空！");
		}
		Map args = new HashMap();
		args.put("userId", userId);
		String callXml = getCallXml("getCompanyCodeByUserID", args);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		// Returns the raw reply text as the company code.
		return results[0].toString();
	}

	@Override
	public List<PubStru> getAllCompany() throws Exception {
		Map args = new HashMap();
		// No arguments: the request holds only the method element, and each root child becomes one
		// PubStru.
		String callXml= getCallXml("getAllCompany", args);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List childrenList=root.getChildren();
		List boList=new ArrayList();
		PubStru bo=null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el=(Element)childrenList.get(i);
			bo=XMLToObject.getStru(el);
			boList.add(bo);
		}

		return boList;
	
	}

	@Override
	public List<PubMenuButton> getButtonListByRoleID(String roleId)
			throws Exception {
		List buttonList=new ArrayList();
		
		if (roleId==null||"".equals(roleId)) {
			throw new NullPointerException("角色ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		// Buttons for a role are mapped by the same getButton mapper as the per-user button
		// queries.
		String callXml= getCallXml("getButtonListByRoleID", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		PubMenuButton button=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List ChildrenList=root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el=(Element)ChildrenList.get(i);
			button=XMLToObject.getButton(el);
			buttonList.add(button);
		}
		return buttonList;
		
	}

	@Override
	public boolean updateStatusByUserCode(String userCode, String companyCode,
			String status) throws Exception {
		// Same account rule as registration: 1 to 16 ASCII letters or digits.
		String regUsrcode = "^[a-zA-Z0-9]{1,16}$";
		if (!Pattern.matches(regUsrcode, userCode)) {
			throw new NullPointerException("账户中不能含有特殊字符和汉字,且长度在1~16之间！");
		}
		if(companyCode == null || "".equals(companyCode)){
			throw new NullPointerException("所属单位不能为空！");
		}
		if(status == null || "".equals(status)){
			throw new NullPointerException("修改后的状态码不能为空！");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("companyCode", companyCode);
		map.put("status", status);
		String callXml= getCallXml("updateStatusByUserCode", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		// The reply is plain text, and only the exact string "true" counts as success.
		return s.equals("true");
	}

	@Override
	public PubStru getCompanyByStruId(String struId) throws Exception {

		if (struId==null||"".equals(struId)) {
			throw new NullPointerException("组织结构ID不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", struId);
		String callXml = getCallXml("getCompanyByStruId", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",
				new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		PubStru stru = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		// As in getStruByStruId, the last root child wins, and an empty reply returns null.
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			stru = XMLToObject.getStru(el);
		}
		return stru;

	}

	@Override
	public PubStru registerCompany(String parentId, String struCode,
			String struName) throws Exception {
		if(parentId == null || "".equals(parentId)){
			throw new NullPointerException("父节点ID不能为空!");
		}
		if(struCode == null || "".equals(struCode)){
			throw new NullPointerException("组织编码不能为空!");
		}
		if(struName == null || "".equals(struName)){
			throw new NullPointerException("组织名称不能为空!");
		}
		Map map = new HashMap();
		map.put("parentId", parentId);
		map.put("struCode", struCode);
		map.put("struName", struName);
		String callXml= getCallXml("registerCompany", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		PubStru stru = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		// The newly registered node is read the same way: the last child, or null when the reply
		// has none.
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			stru = XMLToObject.getStru(el);
		}
		return stru;
	}

	@Override
	public PubRoles copyRoleAsCompanyRole(String roleName, String roleAlias,
			String corporationId, String roleFlag, String roleId)
			throws Exception {

		if(roleName == null || "".equals(roleName)){
			throw new NullPointerException("角色编码不能为空!");
		}
		if(roleAlias == null || "".equals(roleAlias)){
			throw new NullPointerException("角色名称不能为空!");
		}
		if(corporationId == null || "".equals(corporationId)){
			throw new NullPointerException("所属组织id不能为空!");
		}
		if(roleFlag == null || "".equals(roleFlag)){
			throw new NullPointerException("角色标识不能为空!");
		}
		if(roleId == null || "".equals(roleId)){
			throw new NullPointerException("待复制的角色ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleName", roleName);
		map.put("roleAlias", roleAlias);
		map.put("corporationId", corporationId);
		map.put("roleFlag", roleFlag);
		map.put("roleId", roleId);
		String callXml= getCallXml("copyRoleAsCompanyRole", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		// Only the first child is read; a reply with no children throws IndexOutOfBoundsException
		// from get(0).
		Element el = (Element) childrenList.get(0);
		PubRoles role = XMLToObject.getRole(el);
		return role;
	}

	@Override
	public boolean grantRoleToUser(String roleId, String userId)
			throws Exception {
		if(roleId == null || "".equals(roleId)){
			throw new NullPointerException("角色ID不能为空!");
		}
		if(userId == null || "".equals(userId)){
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		map.put("userId", userId);
		String callXml= getCallXml("grantRoleToUser", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		// Comparison is case-sensitive, so "TRUE" or "1" gives false.
		return "true".equals(s);
	}

	@Override
	public List<PubRoles> getRolesByCompanyCode(String companyCode)
			throws Exception {
		if(companyCode == null || "".equals(companyCode)){
			throw new NullPointerException("单位编码不能为空!");
		}
		Map map = new HashMap();
		map.put("companyCode", companyCode);
		// Each root child becomes one PubRoles, in reply order.
		String callXml = getCallXml("getRolesByCompanyCode", map);
		Client client = new Client(new URL(this.urlString));
		Object[] results = client.invoke("getResult",new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		PubRoles role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToObject.getRole(el);
			roleList.add(role);
		}
		
		return roleList;
	}

	@Override
	public List<PubMenuSys> getMenusByRoleId(String roleId) throws Exception {
		if (roleId==null||"".equals(roleId)) {
			throw new NullPointerException("角色ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		// Menus are mapped with getISCPubMenuSys, the same mapper as the function-tree queries.
		String callXml= getCallXml("getMenusByRoleId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		List menuList=new ArrayList();
		PubMenuSys menu=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List list=root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el=(Element)list.get(i);
			menu=XMLToObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
		return menuList;
	}

	@Override
	public List<PubMenuSys> getFuncTreeByRoleId(String roleId) throws Exception {
		if (roleId==null||"".equals(roleId)) {
			throw new NullPointerException("角色ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		// Same request and mapping as getMenusByRoleId; only the server operation name differs.
		String callXml= getCallXml("getFuncTreeByRoleId", map);
		Client client=new Client(new URL(this.urlString));
		Object[] results=client.invoke("getResult", new Object[]{callXml});
		String s=results[0].toString();
		StringReader read=new StringReader(s);
		InputSource source=new InputSource(read);
		SAXBuilder sb=new SAXBuilder();
		List menuList=new ArrayList();
		PubMenuSys menu=null;
		Document doc=sb.build(source);
		Element root=doc.getRootElement();
		List list=root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el=(Element)list.get(i);
			menu=XMLToObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
	
		return menuList;
	}
}
