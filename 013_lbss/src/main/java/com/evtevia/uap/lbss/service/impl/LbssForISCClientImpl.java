/*
 * Client-side adapter that turns each call on ILbssForISCClient into one remote request and maps
 * the reply into domain objects such as User, Department, Role, BusinessOrganization and
 * PubMenuSys. A typical method validates its arguments, packs them into a small XML message with
 * getCallXml, and sends that text as the single argument of the remote getResult operation through
 * an XFire Client aimed at the wburl address. It then parses the reply with JDOM and hands each
 * child of the root to XMLToISCObject or XMLToObject. Overloads taking a tenant code or tenant ID
 * send the same data plus that value, under a method name ending in "2". Password arguments always
 * pass through lbssEncryptUtil first, and the only state shared between calls is the configuration
 * read at class initialization.
 */
package com.evtevia.uap.lbss.service.impl;

import com.puhua.basictech.encrypt.service.impl.SHA256en_de_cryptServiceImpl;
import com.puhua.basictech.encrypt.service.impl.SM2en_de_cryptServiceImpl;
import com.evtevia.isc.core.orm.complex.FunctionTree;
import com.evtevia.isc.core.orm.identity.Department;
import com.evtevia.isc.core.orm.identity.User;
import com.evtevia.isc.core.orm.organization.BusinessOrganization;
import com.evtevia.isc.core.orm.organization.OrganizationNature;
import com.evtevia.isc.core.orm.resource.Function;
import com.evtevia.isc.core.orm.resource.PermissionObject;
import com.evtevia.isc.core.orm.role.OrganizationalRole;
import com.evtevia.isc.core.orm.role.Role;
import com.evtevia.isc.core.orm.role.RoleGroup;
import com.evtevia.isc.framework.common.entity.Paging;
import com.evtevia.uap.utils.prop.LoadPropertiesUtil;
import com.evtevia.uap.lbss.client.utils.XMLToISCObject;
import com.evtevia.uap.lbss.client.utils.XMLToObject;
import com.evtevia.uap.lbss.po.view.PubMenuSys;
import com.evtevia.uap.lbss.service.ILbssForISCClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.xfire.client.Client;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * Each operation builds its own Client, parser and result list, so calls share nothing beyond the
 * configuration fields. The remote method name written into every request is a string literal
 * inside each Java method. Renaming a Java method therefore leaves the name the service receives
 * unchanged.
 */
public class LbssForISCClientImpl implements ILbssForISCClient {

	/**
	 * Shared by every instance and loaded once, when the class initializes, through
	 * LoadPropertiesUtil from the resource application.properties. This class reads only its wburl
	 * entry.
	 */
	static Properties properties = LoadPropertiesUtil
			.getProperties("application.properties");

	/**
	 * Endpoint of the remote service, copied from the wburl key when an instance is constructed.
	 * Every remote call wraps it in a new java.net.URL, so a missing key leaves it null and each
	 * call then fails while the URL is being built, before any request is sent.
	 */
	private String urlString = properties.getProperty("wburl");

	/**
	 * Reads /application.properties afresh from the classpath, resolved through LbssClientImpl's
	 * class. The stream is closed in finally whether or not loading succeeded. It then walks every
	 * key and overwrites the result on each step, so it returns the value of whichever key the
	 * Properties iteration reaches last. Properties is a hash table, so that order is not the file
	 * order. A file with no entries yields null.
	 */
	private static String getPropertiesUrl() {
		String propertiesUrl = null;
		InputStream in = null;
		Properties props = new Properties();
		in = LbssClientImpl.class.getResourceAsStream("/application.properties");
		try {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The null check guards the close only; the stream handle may be null when the
			// resource is absent.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Raw Set and Iterator are used here, so each key is cast to String. Properties normally
		// holds only String keys when filled by load.
		Set set = props.keySet();
		for (Iterator it = set.iterator(); it.hasNext();) {
			String key = (String) it.next();
			propertiesUrl = props.getProperty(key);
		}
		return propertiesUrl;
	}

	/**
	 * Asks the service about a login name and returns true only when the reply's isupdatepwd child
	 * holds exactly "true". Any other text, "TRUE" included, gives false because equals is
	 * case-sensitive. A null or empty name throws NullPointerException with a message and makes no
	 * remote call.
	 */
	public boolean verifyLoginName(String userCode) throws Exception {
		if (userCode != null && !"".equals(userCode)) {
			Map map = new HashMap();
			String expected = "true";

			map.put("userCode", userCode);
			String callXml = getCallXml("verifyLoginName", map);

			// A fresh XFire Client is built from urlString for this single request; nothing is
			// pooled or reused across calls.
			Client client = new Client(new java.net.URL(this.urlString));
			// The service exposes one operation, getResult, that takes the request XML. The real
			// method to run is named inside that XML, and the reply is read from the first element
			// of the returned array.
			Object[] results = client.invoke("getResult", new Object[] { callXml });

			String s = results[0].toString();
			StringReader read = new StringReader(s);

			// Wrapping the reply string in a StringReader lets SAXBuilder parse it in memory.
			// Malformed reply text makes build throw, and that exception reaches the caller
			// unchanged.
			InputSource source = new InputSource(read);

			SAXBuilder sb = new SAXBuilder();

			Document doc = sb.build(source);
			Element root = doc.getRootElement();

			// If the reply root has no isupdatepwd child, getChildText returns null and this
			// comparison throws NullPointerException.
			return root.getChildText("isupdatepwd").equals(expected);
		}

		throw new NullPointerException("登录名不能为空!");
	}

	/**
	 * Looks up users by login name, asking for at most num entries. The client does not trim the
	 * reply: every child it receives is mapped and returned. num is sent as decimal text, e.g. 25
	 * becomes <num>25</num>.
	 */
	public List<User> queryListByName(String userCode, int num) throws Exception {
		List ISCUserList = new ArrayList();
		if (userCode != null && !"".equals(userCode)) {
			// Negative counts are rejected before any network traffic, with a NullPointerException
			// carrying the message.
			if (num < 0) {
				throw new NullPointerException("查询的记录数不能为负值！");
			}
			// A count of zero short-circuits: the caller gets a new empty list and the service is
			// never contacted.
			if (num == 0) {
				return ISCUserList;
			}

			Map map = new HashMap();
			map.put("userCode", userCode);
			map.put("num", Integer.toString(num));

			String callXml = getCallXml("queryListByName", map);

			Client client = new Client(new java.net.URL(this.urlString));
			Object[] results = client.invoke("getResult", new Object[] { callXml });

			String s = results[0].toString();
			StringReader read = new StringReader(s);

			InputSource source = new InputSource(read);

			SAXBuilder sb = new SAXBuilder();
			User ISCUser = null;

			Document doc = sb.build(source);
			Element root = doc.getRootElement();
			List ChildrenList = root.getChildren();
			// Each child of the reply root is one user. Mapping is delegated to
			// XMLToISCObject.getIscUser, and the reply order is kept.
			for (int i = 0; i < ChildrenList.size(); i++) {
				Element el = (Element) ChildrenList.get(i);
				ISCUser = XMLToISCObject.getIscUser(el);
				ISCUserList.add(ISCUser);
			}
			return ISCUserList;
		}

		throw new NullPointerException("用户登录名不能为空!");
	}

	/**
	 * Tenant-scoped form of queryListByName, sent as queryListByName2 with a tenantId element. The
	 * checks run in order: name, then sign of num, then zero, then tenant. So num == 0 returns an
	 * empty list even when tenantId is null or empty.
	 */
	public List<User> queryListByName(String userCode, int num, String tenantId) throws Exception {
		List ISCUserList = new ArrayList();
		if (userCode != null && !"".equals(userCode)) {
			if (num < 0) {
				throw new NullPointerException("查询的记录数不能为负值！");
			}
			if (num == 0) {
				return ISCUserList;
			}
			// Reached only for positive counts, since the zero case has already returned.
			if ((tenantId == null) || ("".equals(tenantId))) {
				throw new NullPointerException("租户ID不能为空!");
			}

			Map map = new HashMap();
			map.put("userCode", userCode);
			map.put("num", Integer.toString(num));
			map.put("tenantId", tenantId);

			String callXml = getCallXml("queryListByName2", map);

			Client client = new Client(new java.net.URL(this.urlString));
			Object[] results = client.invoke("getResult", new Object[] { callXml });

			String s = results[0].toString();
			StringReader read = new StringReader(s);

			InputSource source = new InputSource(read);

			SAXBuilder sb = new SAXBuilder();
			User ISCUser = null;

			Document doc = sb.build(source);
			Element root = doc.getRootElement();
			List ChildrenList = root.getChildren();
			for (int i = 0; i < ChildrenList.size(); i++) {
				Element el = (Element) ChildrenList.get(i);
				ISCUser = XMLToISCObject.getIscUser(el);
				ISCUserList.add(ISCUser);
			}
			return ISCUserList;
		}

		throw new NullPointerException("用户登录名不能为空!");
	}

	/**
	 * Changes a password. The checks run in this order: userID, oldPassword, new differs from old,
	 * new meets the strength rule. The first failure throws NullPointerException with its own
	 * message. Success is the reply's isupdatepwd child equal to "true", read the same way as in
	 * verifyLoginName.
	 */
	public boolean UpdateUserPassword(String userID, String oldPassword, String newPassword) throws Exception {
		String expected = "true";
		if (userID == null || "".equals(userID)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (oldPassword == null || "".equals(oldPassword)) {
			throw new NullPointerException("原密码不能为空!");
		}
		// The comparison uses the raw strings, so "Abc123!x" and "abc123!x" count as different
		// passwords and pass this check.
		if (oldPassword.equals(newPassword)) {
			throw new NullPointerException("原密码不能和旧密码相同!");
		}
		// The three lookaheads require at least one digit, one ASCII letter and one character that
		// is neither, and the whole string must be 8 to 16 characters long. Example: "pass1234!"
		// has 9 characters of all three kinds and matches, while "password12" has no symbol and
		// fails.
		String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,16}$";
		Pattern pat = Pattern.compile(rule);

		Matcher match = pat.matcher(newPassword);

		if (!match.matches()) {
			throw new NullPointerException("新密码长度应为8-16位,且必须由字母、数字和特殊字符组成!");
		}

		Map map = new HashMap();
		map.put("userID", userID);
		// The old and new passwords are encrypted separately before they enter the request. The
		// service receives only lbssEncryptUtil output, never the typed text.
		map.put("oldPassword", lbssEncryptUtil(oldPassword));
		map.put("newPassword", lbssEncryptUtil(newPassword));

		String callXml = getCallXml("UpdateUserPassword", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();

		return root.getChildText("isupdatepwd").equals(expected);
	}

	/**
	 * Returns departments below deptId, each mapped by XMLToISCObject.getISCDepartment.
	 * propertyType is optional and is added only when non-null: null omits the element, while an
	 * empty string still sends an empty propertyType element.
	 */
	public List<Department> getSubDepartment(String deptId, String propertyType) throws Exception {
		if ((deptId == null) || ("".equals(deptId))) {
			throw new NullPointerException("基准组织ID不能为空!");
		}

		Map map = new HashMap();
		map.put("deptId", deptId);
		if (propertyType != null)
			map.put("propertyType", propertyType);
		String callXml = getCallXml("getSubDepartment", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List departmentList = new ArrayList();
		Department department = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			department = XMLToISCObject.getISCDepartment(el);
			departmentList.add(department);
		}
		return departmentList;
	}

	/**
	 * Tenant-scoped getSubDepartment, sent as getSubDepartment2. deptId is checked before
	 * tenantCode, so a call missing both reports the department error. propertyType follows the
	 * same null-only omission rule as the two-argument form.
	 */
	public List<Department> getSubDepartment(String deptId, String propertyType, String tenantCode) throws Exception {
		if ((deptId == null) || ("".equals(deptId))) {
			throw new NullPointerException("基准组织ID不能为空!");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空!");
		}

		Map map = new HashMap();
		map.put("deptId", deptId);
		map.put("tenantCode", tenantCode);
		if (propertyType != null)
			map.put("propertyType", propertyType);
		String callXml = getCallXml("getSubDepartment2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List departmentList = new ArrayList();
		Department department = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);
			department = XMLToISCObject.getISCDepartment(el);
			departmentList.add(department);
		}
		return departmentList;
	}

	/**
	 * Registers a user and returns whatever user entries the reply contains, mapped like the query
	 * methods. The validations run in order: account code, display name, password strength, role
	 * ID, organization ID. The first one that fails throws NullPointerException with its message.
	 * Only the password is transformed before sending: it is replaced by its lbssEncryptUtil
	 * result.
	 */
	public List<User> registerUserInfo(String userCode, String userName, String userPassword, String roleId, String organId) throws Exception {
		// The account code must be 1 to 16 ASCII letters or digits. "zhang01" passes and
		// "zhang_01" fails on the underscore. Pattern.matches throws NullPointerException for a
		// null input, so a null code also fails here.
		if (!Pattern.matches("^[a-zA-Z0-9]{1,16}$", userCode)) {
			throw new NullPointerException("账户中不能含有特殊字符和汉字,且长度在1~16之间！");
		}
		// The name may hold characters from the CJK range 一 to 龥, ASCII letters, digits and
		// underscores, 1 to 50 in total. "zhang_01" is accepted here, although it is refused as an
		// account code above.
		if (!Pattern.matches("^[一-龥_a-zA-Z0-9_]{1,50}$", userName)) {
			throw new NullPointerException("中文名称中不能含有特殊字符,且长度在1~50之间！");
		}
		String rule = "^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[^a-zA-Z0-9]).{8,16}$";

		// Same strength rule as in UpdateUserPassword: a digit, a letter and a symbol, 8 to 16
		// characters.
		if (!Pattern.matches(rule, userPassword)) {
			throw new NullPointerException("密码长度应为8-16位,且必须由字母、数字和特殊字符组成！");
		}

		if ((roleId == null) || ("".equals(roleId))) {
			throw new NullPointerException("待分配的角色id不能为空！");
		}
		if ((organId == null) || ("".equals(organId))) {
			throw new NullPointerException("待分配的组织id不能为空！");
		}
		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("userName", userName);
		map.put("userPassword", lbssEncryptUtil(userPassword));
		map.put("roleId", roleId);
		map.put("organId", organId);

		String callXml = getCallXml("registerUserInfo", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Fetches users for an array of IDs. A null or empty array throws NullPointerException before
	 * anything is built.
	 */
	public List<User> getUserByIds(String[] userIds) throws Exception {
		if ((userIds == null) || (userIds.length == 0)) {
			throw new NullPointerException("用户ID不能为空！");
		}
		StringBuffer sbf = new StringBuffer();
		for (int i = 0; i < userIds.length; i++) {
			if (i != userIds.length - 1)
				sbf.append(userIds[i] + ",");
			else
				sbf.append(userIds[i]);
		}
		Map map = new HashMap();
		map.put("ids", sbf);

		// The String[] overload of getCallXml writes every ID into a single ids element, each
		// followed by a comma. For example {"u1","u2"} is sent as <ids>u1,u2,</ids>.
		String callXml = getCallXml("getUserByIds", userIds);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Tenant-scoped user lookup by IDs, sent as getUserByIds2. The IDs are joined here with commas
	 * and no trailing separator, so {"u1","u2","u3"} becomes "u1,u2,u3". tenantCode travels under
	 * the element name tenantId.
	 */
	public List<User> getUserByIds(String[] userIds, String tenantCode) throws Exception {
		if ((userIds == null) || (userIds.length == 0)) {
			throw new NullPointerException("用户ID不能为空！");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空！");
		}
		StringBuffer sbf = new StringBuffer();
		// Every element except the last gets a comma after it. A one-element array therefore
		// produces just that ID.
		for (int i = 0; i < userIds.length; i++) {
			if (i != userIds.length - 1)
				sbf.append(userIds[i] + ",");
			else
				sbf.append(userIds[i]);
		}
		Map map = new HashMap();
		map.put("ids", sbf.toString());
		map.put("tenantId", tenantCode);

		String callXml = getCallXml("getUserByIds2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Finds users by login code and returns every user the reply lists. A null or empty code
	 * throws NullPointerException and sends nothing.
	 */
	public List<User> getUsersByLoginCode(String userLoginCode) throws Exception {
		if (userLoginCode != null && !"".equals(userLoginCode)) {
			Map map = new HashMap();
			map.put("userLoginCode", userLoginCode);

			String callXml = getCallXml("getUsersByLoginCode", map);

			Client client = new Client(new java.net.URL(this.urlString));
			Object[] results = client.invoke("getResult", new Object[] { callXml });

			String s = results[0].toString();
			StringReader read = new StringReader(s);

			InputSource source = new InputSource(read);

			SAXBuilder sb = new SAXBuilder();
			List ISCUserList = new ArrayList();

			User ISCUser = null;
			Document doc = sb.build(source);
			Element root = doc.getRootElement();
			List childrenList = root.getChildren();
			for (int i = 0; i < childrenList.size(); i++) {
				Element el = (Element) childrenList.get(i);
				// The freshly constructed User is replaced on the next step by the object
				// getIscUser returns, so only the mapper's object reaches the list.
				ISCUser = new User();

				ISCUser = XMLToISCObject.getIscUser(el);

				ISCUserList.add(ISCUser);
			}
			return ISCUserList;
		}

		throw new NullPointerException("用户登陆名不能为空!");
	}

	/**
	 * Lists users of a business organization inside a system, with optional filters and one
	 * optional sort key. systemId and orgId are both required. The remaining map entries are built
	 * only from the keys handled below, so other keys in param are ignored.
	 */
	public List<User> getUsersByOrg(String systemId, String orgId, Map<String, String> param, String[] orderStr) throws Exception {
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("业务系统ID不能为空");
		}
		if (orgId == null || "".equals(orgId)) {
			throw new NullPointerException("业务组织ID不能为空");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("orgId", orgId);
		if (param != null && !param.isEmpty()) {
			// Filter keys are renamed for the wire: ID becomes userId, LOGIN_NAME becomes
			// loginName and NAME becomes userName. Entries that are missing or empty are left out.
			if (param.get("ID") != null && !param.get("ID").toString().equals("")) {
				String id = param.get("ID").toString();
				map.put("userId", id);
			}
			if (param.get("LOGIN_NAME") != null && !param.get("LOGIN_NAME").toString().equals("")) {
				String loginName = param.get("LOGIN_NAME").toString();
				map.put("loginName", loginName);
			}
			if (param.get("NAME") != null && !param.get("NAME").toString().equals("")) {
				String userName = param.get("NAME").toString();
				map.put("userName", userName);
			}
		}

		// Only orderStr[0] is sent, verbatim, as order; later entries are ignored. For example
		// {"name","code"} sends <order>name</order>.
		if (orderStr != null && orderStr.length > 0) {
			map.put("order", orderStr[0]);
		}
		String callXml = getCallXml("getUsersByOrg", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Tenant-scoped getUsersByOrg, sent as getUsersByOrg2 with tenantCode. The three required
	 * values are checked in the order system, organization, tenant. Filters and the
	 * first-entry-only ordering match the four-argument form.
	 */
	public List<User> getUsersByOrg(String systemId, String orgId, Map<String, String> param, String[] orderStr, String tenantCode) throws Exception {
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("业务系统ID不能为空");
		}
		if (orgId == null || "".equals(orgId)) {
			throw new NullPointerException("业务组织ID不能为空");
		}
		if (tenantCode == null || "".equals(tenantCode)) {
			throw new NullPointerException("租户编码不能为空");
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("orgId", orgId);
		map.put("tenantCode", tenantCode);
		if (param != null && !param.isEmpty()) {
			if (param.get("ID") != null && !param.get("ID").toString().equals("")) {
				String id = param.get("ID").toString();
				map.put("userId", id);
			}
			if (param.get("LOGIN_NAME") != null && !param.get("LOGIN_NAME").toString().equals("")) {
				String loginName = param.get("LOGIN_NAME").toString();
				map.put("loginName", loginName);
			}
			if (param.get("NAME") != null && !param.get("NAME").toString().equals("")) {
				String userName = param.get("NAME").toString();
				map.put("userName", userName);
			}
		}

		if (orderStr != null && orderStr.length > 0) {
			map.put("order", orderStr[0]);
		}
		String callXml = getCallXml("getUsersByOrg2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Users holding an organizational role. Filter keys are renamed differently from
	 * getUsersByOrg: ID goes out as userID and LOGIN_NAME as userCode, while NAME stays userName.
	 */
	public List<User> getUsersByOrgRole(String orgRoleId, Map<String, String> param, String[] orderStr) throws Exception {
		if (orgRoleId == null || "".equals(orgRoleId)) {
			throw new NullPointerException("业务组织角色标识不能为空");
		}
		Map map = new HashMap();
		map.put("orgRoleId", orgRoleId);
		if (param != null && !param.isEmpty()) {
			if (param.get("ID") != null && !param.get("ID").toString().equals("")) {
				String userID = param.get("ID").toString();
				map.put("userID", userID);
			}
			if (param.get("LOGIN_NAME") != null && !param.get("LOGIN_NAME").toString().equals("")) {
				String userCode = param.get("LOGIN_NAME").toString();
				map.put("userCode", userCode);
			}
			if (param.get("NAME") != null && !param.get("NAME").toString().equals("")) {
				String userName = param.get("NAME").toString();
				map.put("userName", userName);
			}
		}
		// Ordering is a yes/no switch: if any orderStr entry equals "name", order is set to
		// "userName"; no other value produces an order element. A null entry makes equals throw
		// NullPointerException.
		if (orderStr != null && orderStr.length > 0) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", "userName");
				}
			}
		}
		String callXml = getCallXml("getUsersByOrgRole", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Tenant-scoped getUsersByOrgRole, sent as getUsersByOrgRole2. orgRoleId is checked before
	 * tenantCode, and the filter and "name" ordering rules are the same as in the three-argument
	 * form.
	 */
	public List<User> getUsersByOrgRole(String orgRoleId, Map<String, String> param, String[] orderStr, String tenantCode) throws Exception {
		if (orgRoleId == null || "".equals(orgRoleId)) {
			throw new NullPointerException("业务组织角色标识不能为空");
		}
		if (tenantCode == null || "".equals(tenantCode)) {
			throw new NullPointerException("租户编码不能为空");
		}
		Map map = new HashMap();
		map.put("orgRoleId", orgRoleId);
		map.put("tenantCode", tenantCode);
		if (param != null && !param.isEmpty()) {
			if (param.get("ID") != null && !param.get("ID").toString().equals("")) {
				String userID = param.get("ID").toString();
				map.put("userID", userID);
			}
			if (param.get("LOGIN_NAME") != null && !param.get("LOGIN_NAME").toString().equals("")) {
				String userCode = param.get("LOGIN_NAME").toString();
				map.put("userCode", userCode);
			}
			if (param.get("NAME") != null && !param.get("NAME").toString().equals("")) {
				String userName = param.get("NAME").toString();
				map.put("userName", userName);
			}
		}
		if (orderStr != null && orderStr.length > 0) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", "userName");
				}
			}
		}
		String callXml = getCallXml("getUsersByOrgRole2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List ISCUserList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCUser = XMLToISCObject.getIscUser(el);
			ISCUserList.add(ISCUser);
		}
		return ISCUserList;
	}

	/**
	 * Paged user query for a system. An empty systemId throws a plain Exception. A pageSize or
	 * pageNo below 1 throws IndexOutOfBoundsException, and its message includes the rejected
	 * value.
	 */
	public Paging getUsers(String systemId, int pageNo, int pageSize, Map<String, String> param, String[] orderStr, boolean isCalculate) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("业务应用ID不能为空！");
		}
		if (pageSize < 1) {
			throw new IndexOutOfBoundsException("每页显示的记录数非法，该参数不能为: " + pageSize);
		}
		if (pageNo < 1) {
			throw new IndexOutOfBoundsException("当前页数非法，页数不能为: " + pageNo);
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		// Numbers and the flag travel as text. pageNo 3, pageSize 20 and isCalculate true become
		// <pageNo>3</pageNo>, <pageSize>20</pageSize> and <isCalculate>true</isCalculate>.
		map.put("pageNo", Integer.toString(pageNo));
		map.put("pageSize", Integer.toString(pageSize));
		map.put("isCalculate", Boolean.toString(isCalculate));
		if ((param != null) && (!(param.isEmpty()))) {
			String userName = param.get("NAME");
			if ((userName != null) && (!(userName.equals("")))) {
				map.put("userName", userName);
			}
			String userCode = param.get("LOGIN_NAME");
			if ((userCode != null) && (!(userCode.equals("")))) {
				map.put("userCode", userCode);
			}
			String userId = param.get("ID");
			if ((userId != null) && (!(userId.equals("")))) {
				map.put("userId", userId);
			}
		}
		// As in getUsersByOrgRole, only an entry equal to "name" has an effect, and it maps to
		// order userName.
		if ((orderStr != null) && (orderStr.length > 0)) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", "userName");
				}
			}
		}
		String callXml = getCallXml("getUsers", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String str = results[0].toString();
		StringReader read = new StringReader(str);

		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		// The reply root must have at least two children in fixed positions. The first holds the
		// total count as text and the second wraps the user entries. With fewer children, list.get
		// throws IndexOutOfBoundsException.
		Element count = (Element) list.get(0);
		Element userviews = (Element) list.get(1);
		List userviewList = userviews.getChildren();
		Paging page = new Paging();
		// Empty count text leaves the Paging count as Paging initialises it. Non-numeric text
		// makes parseInt throw NumberFormatException.
		if (!(count.getText().equals(""))) {
			page.setCount(Integer.parseInt(count.getText()));
		}
		User user = null;
		List userList = new ArrayList();
		for (int i = 0; i < userviewList.size(); i++) {
			Element el = (Element) userviewList.get(i);
			user = XMLToISCObject.getIscUser(el);
			userList.add(user);
		}
		// Only count and data are filled in. Page number and page size are not copied into the
		// Paging result.
		page.setData(userList);
		return page;
	}

	/**
	 * Tenant-scoped getUsers, sent as getUsers2. systemId and tenantCode are checked before the
	 * paging bounds, each throwing a plain Exception. tenantCode is added after the filters, which
	 * makes no difference because HashMap does not keep insertion order.
	 */
	public Paging getUsers(String systemId, int pageNo, int pageSize, Map<String, String> param, String[] orderStr, boolean isCalculate, String tenantCode) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("业务应用ID不能为空！");
		}
		if ((tenantCode == null) || (tenantCode.equals(""))) {
			throw new Exception("租户编码不能为空！");
		}
		if (pageSize < 1) {
			throw new IndexOutOfBoundsException("每页显示的记录数非法，该参数不能为: " + pageSize);
		}
		if (pageNo < 1) {
			throw new IndexOutOfBoundsException("当前页数非法，页数不能为: " + pageNo);
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("pageNo", Integer.toString(pageNo));
		map.put("pageSize", Integer.toString(pageSize));
		map.put("isCalculate", Boolean.toString(isCalculate));
		if ((param != null) && (!(param.isEmpty()))) {
			String userName = param.get("NAME");
			if ((userName != null) && (!(userName.equals("")))) {
				map.put("userName", userName);
			}
			String userCode = param.get("LOGIN_NAME");
			if ((userCode != null) && (!(userCode.equals("")))) {
				map.put("userCode", userCode);
			}
			String userId = param.get("ID");
			if ((userId != null) && (!(userId.equals("")))) {
				map.put("userId", userId);
			}
		}
		if ((orderStr != null) && (orderStr.length > 0)) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", "userName");
				}
			}
		}
		map.put("tenantCode", tenantCode);
		String callXml = getCallXml("getUsers2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String str = results[0].toString();
		StringReader read = new StringReader(str);

		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		Element count = (Element) list.get(0);
		Element userviews = (Element) list.get(1);
		List userviewList = userviews.getChildren();
		Paging page = new Paging();
		if (!(count.getText().equals(""))) {
			page.setCount(Integer.parseInt(count.getText()));
		}
		User user = null;
		List userList = new ArrayList();
		for (int i = 0; i < userviewList.size(); i++) {
			Element el = (Element) userviewList.get(i);
			user = XMLToISCObject.getIscUser(el);
			userList.add(user);
		}
		page.setData(userList);
		return page;
	}

	/**
	 * Organizational roles a user holds in a system, each mapped by getIscOrganizationalRole. An
	 * optional ORG_ROLE_NAME entry in params is sent as roleName when it is non-empty.
	 * MalformedURLException is listed because the URL constructor throws it when urlString is not
	 * a valid address.
	 */
	public List<OrganizationalRole> getOrgRolesByUserId(String userId, String systemId, Map<String, String> params) throws MalformedURLException, Exception {
		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("业务系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);
		if (params != null && !params.isEmpty()) {
			String roleName = params.get("ORG_ROLE_NAME");
			if (roleName != null && !roleName.equals("")) {
				map.put("roleName", roleName);
			}
		}
		String callXml = getCallXml("getOrgRolesByUserId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		OrganizationalRole role = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			role = XMLToISCObject.getIscOrganizationalRole(el);
			roleList.add(role);
		}
		return roleList;
	}

	/**
	 * Looks up a role by ID but returns a list, since every child of the reply root is mapped
	 * through getIscRole. An empty reply root yields an empty list.
	 */
	public List<Role> getRoleByRoleId(String roleId) throws Exception {
		if (roleId == null || "".equals(roleId)) {
			throw new NullPointerException("角色ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);

		String callXml = getCallXml("getRoleByRoleId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Roles matching a name within a system. Only roleName is validated; systemId is always put
	 * into the map. A null systemId reaches getCallXml and is written as the text null. The
	 * request name is the same getRolesByRoleName used by the one-argument form.
	 */
	public List<Role> getRolesByRoleName(String roleName, String systemId) throws Exception {
		if (roleName == null || "".equals(roleName)) {
			throw new NullPointerException("角色名不能为空！");
		}
		Map map = new HashMap();
		map.put("roleName", roleName);
		map.put("systemId", systemId);

		String callXml = getCallXml("getRolesByRoleName", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Roles assigned to a user across systems. The reply children are mapped one by one through
	 * getIscRole.
	 */
	public List<Role> getRoleByUserId(String userId) throws Exception {
		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);

		String callXml = getCallXml("getRoleByUserId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Same request name as the two-argument getRolesByRoleName, but no systemId element is
	 * included at all.
	 */
	public List<Role> getRolesByRoleName(String roleName) throws Exception {
		if (roleName == null || "".equals(roleName)) {
			throw new NullPointerException("业务角色名称不能为空!");
		}
		Map map = new HashMap();
		map.put("roleName", roleName);

		String callXml = getCallXml("getRolesByRoleName", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Roles of a user within one system. systemId is sent under the element name appID, and the
	 * request name is the same getRoleByUserId used by the one-argument form. The extra element is
	 * the only difference on the wire.
	 */
	public List<Role> getRoleByUserId(String userId, String systemId) throws Exception {
		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空！");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("应用系统ID不能为空！");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("appID", systemId);

		String callXml = getCallXml("getRoleByUserId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Tenant-scoped getRoleByUserId, sent as getRoleByUserId2. It keeps the appID naming for the
	 * system and adds tenantCode; all three values are required, checked in parameter order.
	 */
	public List<Role> getRoleByUserId(String userId, String systemId, String tenantCode) throws Exception {
		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空！");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("应用系统ID不能为空！");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空！");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("appID", systemId);
		map.put("tenantCode", tenantCode);

		String callXml = getCallXml("getRoleByUserId2", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Roles of an application, returned as maps rather than Role objects. Each reply child passes
	 * through XMLToISCObject.getRoleInfo, which decides the keys of those maps.
	 */
	public List<Map<String, Object>> getRolesByAPPID(String appID) throws Exception {
		if (appID == null || "".equals(appID)) {
			throw new NullPointerException("应用系统ID不能为空！");
		}
		Map map = new HashMap();
		map.put("appID", appID);

		String callXml = getCallXml("getRolesByAPPID", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List list = new ArrayList();
		Map hashMap = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			hashMap = XMLToISCObject.getRoleInfo(el);
			list.add(hashMap);
		}
		return list;
	}

	/**
	 * Tenant-scoped getRolesByAPPID, sent as getRolesByAPPID2 with a tenantId element. Both IDs
	 * are required.
	 */
	public List<Map<String, Object>> getRolesByAPPID(String appID, String tenantId) throws Exception {
		if (appID == null || "".equals(appID)) {
			throw new NullPointerException("应用系统ID不能为空！");
		}
		if (tenantId == null || "".equals(tenantId)) {
			throw new NullPointerException("租户ID不能为空！");
		}
		Map map = new HashMap();
		map.put("appID", appID);
		map.put("tenantId", tenantId);

		String callXml = getCallXml("getRolesByAPPID2", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List list = new ArrayList();
		Map hashMap = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			hashMap = XMLToISCObject.getRoleInfo(el);
			list.add(hashMap);
		}
		return list;
	}

	/**
	 * Roles in a role group. roleName and roleCode are optional filters, each sent only when
	 * non-empty.
	 */
	public List<Role> getRolesByRoleGroupID(String roleGroupId, String roleName, String roleCode) throws Exception {
		if (roleGroupId == null || "".equals(roleGroupId)) {
			throw new NullPointerException("业务角色分组ID不能为空!");
		}
		Map map = new HashMap();
		map.put("roleGroupId", roleGroupId);
		if (roleName != null && !roleName.equals("")) {
			map.put("roleName", roleName);
		}
		if (roleCode != null && !roleCode.equals("")) {
			map.put("roleCode", roleCode);
		}

		String callXml = getCallXml("getRolesByRoleGroupID", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		Role ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Menu entries of a module for a user and system; all three identifiers are required. Unlike
	 * getFuncTree, each reply child is mapped with XMLToObject.getISCPubMenuSys rather than the
	 * XMLToISCObject helper.
	 */
	public List<PubMenuSys> getFuncTreeByModuleCode(String userId, String systemId, String moduleCode) throws Exception {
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
		map.put("moduleCode", moduleCode);

		String callXml = getCallXml("getFuncTreeByModuleCode", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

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
	 * Menu tree for a user in a system. funcCategory is not checked, so a null category is written
	 * as the text null by getCallXml.
	 */
	public List<PubMenuSys> getFuncTree(String userId, String systemId, String funcCategory) throws Exception {
		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (systemId == null || "".equals(systemId)) {
			throw new NullPointerException("业务系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);
		map.put("funcCategory", funcCategory);

		String callXml = getCallXml("getFuncTree", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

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

			menu = XMLToISCObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
		return menuList;
	}

	/**
	 * Menu subtree below a function. The function ID travels under the element name systemId, and
	 * funcCategory is passed through unchecked like in getFuncTree.
	 */
	public List<PubMenuSys> getFuncTreeByFuncId(String userId, String funcId, String funcCategory) throws Exception {
		if (userId == null || "".equals(userId)) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if (funcId == null || "".equals(funcId)) {
			throw new NullPointerException("功能ID不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", funcId);
		map.put("funcCategory", funcCategory);

		String callXml = getCallXml("getFuncTreeByFuncId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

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

			menu = XMLToISCObject.getISCPubMenuSys(el);
			menuList.add(menu);
		}
		return menuList;
	}

	/**
	 * Functions granted to a role, each mapped by XMLToISCObject.getFunction. param and orderStr
	 * are accepted but never put into the request, so filtering and ordering are left to the reply
	 * as received. A null or empty roleId throws NullPointerException.
	 */
	public List<Function> getFuncsByRoleId(String roleId, Map<String, String> param, String[] orderStr) throws Exception {
		if (roleId != null && !"".equals(roleId)) {
			Map map = new HashMap();
			map.put("roleId", roleId);
			String callXml = getCallXml("getFuncsByRoleId", map);
			Client client = new Client(new java.net.URL(this.urlString));
			Object[] results = client.invoke("getResult", new Object[] { callXml });
			String s = results[0].toString();
			StringReader read = new StringReader(s);
			InputSource source = new InputSource(read);
			SAXBuilder sb = new SAXBuilder();

			List functionList = new ArrayList();
			Function function = null;

			Document doc = sb.build(source);
			Element root = doc.getRootElement();
			List list = root.getChildren();

			for (int i = 0; i < list.size(); i++) {
				Element el = (Element) list.get(i);

				function = XMLToISCObject.getFunction(el);
				functionList.add(function);
			}
			return functionList;
		}

		throw new NullPointerException("用户ID不能为空!");
	}

	/**
	 * Tenant-scoped getFuncsByRoleId, sent as getFuncsByRoleId2 with tenantCode. Here too param
	 * and orderStr do not reach the request.
	 */
	public List<Function> getFuncsByRoleId(String roleId, Map<String, String> param, String[] orderStr, String tenantCode) throws Exception {
		if ((roleId == null) || ("".equals(roleId))) {
			throw new NullPointerException("用户ID不能为空!");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		map.put("tenantCode", tenantCode);
		String callXml = getCallXml("getFuncsByRoleId2", map);
		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		List functionList = new ArrayList();
		Function function = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();

		for (int i = 0; i < list.size(); i++) {
			Element el = (Element) list.get(i);

			function = XMLToISCObject.getFunction(el);
			functionList.add(function);
		}
		return functionList;
	}

	public List<Function> getFuncsByParentId(String userId, String funcId, Map<String, String> param, String[] orderStr) throws Exception {
		return null;
	}

	/**
	 * Deployment addresses for a function. The function ID travels as systemId, and each reply
	 * child becomes one string through XMLToISCObject.getISCDeployUrl, in reply order.
	 */
	public List<String> getDeployUrlByFuncId(String funcId) throws Exception {
		if ((funcId == null) || ("".equals(funcId))) {
			throw new NullPointerException("功能ID不能为空!");
		}

		Map map = new HashMap();
		map.put("systemId", funcId);

		String callXml = getCallXml("getDeployUrlByFuncId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();

		List strList = new ArrayList();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		for (int i = 0; i < list.size(); i++) {
			String str = "";
			Element el = (Element) list.get(i);

			str = XMLToISCObject.getISCDeployUrl(el);
			strList.add(str);
		}
		return strList;
	}

	/**
	 * Business organizations a user belongs to within a system. Both IDs are required, system
	 * first.
	 */
	public List<BusinessOrganization> getBusiOrgByUserId(String systemId, String userId) throws Exception {
		if ((systemId == null) || ("".equals(systemId))) {
			throw new NullPointerException("业务应用ID不能为空!");
		}
		if ((userId == null) || ("".equals(userId))) {
			throw new NullPointerException("用户ID不能为空!");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("userId", userId);

		String callXml = getCallXml("getBusiOrgByUserId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Business organizations of a system. param values are read through toString because the map
	 * holds Objects, so an Integer 3 under ORG_PROP is sent as "3". ORG_NAME becomes organName and
	 * ORG_PROP becomes organType.
	 */
	public List<BusinessOrganization> getChildOrgsBySystemId(String systemId, Map<String, Object> param, String[] orderStr) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("业务应用ID不能为空！");
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		if ((param != null) && (!(param.isEmpty()))) {
			if ((param.get("ORG_NAME") != null) && (!(param.get("ORG_NAME").toString().equals("")))) {
				map.put("organName", param.get("ORG_NAME").toString());
			}
			if ((param.get("ORG_PROP") != null) && (!(param.get("ORG_PROP").toString().equals("")))) {
				map.put("organType", param.get("ORG_PROP").toString());
			}
		}
		// Unlike the user queries, the value "name" is sent as is: <order>name</order>, not
		// userName.
		if ((orderStr != null) && (orderStr.length > 0)) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", orderStr[i]);
				}
			}
		}
		String callXml = getCallXml("getChildOrgsBySystemId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Tenant-scoped getChildOrgsBySystemId, sent as getChildOrgsBySystemId2. A missing systemId or
	 * tenantCode throws a plain Exception rather than NullPointerException.
	 */
	public List<BusinessOrganization> getChildOrgsBySystemId(String systemId, Map<String, Object> param,
			String[] orderStr, String tenantCode) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("业务应用ID不能为空！");
		}
		if ((tenantCode == null) || (tenantCode.equals(""))) {
			throw new Exception("租户编码不能为空！");
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("tenantCode", tenantCode);
		if ((param != null) && (!(param.isEmpty()))) {
			if ((param.get("ORG_NAME") != null) && (!(param.get("ORG_NAME").toString().equals("")))) {
				map.put("organName", param.get("ORG_NAME").toString());
			}
			if ((param.get("ORG_PROP") != null) && (!(param.get("ORG_PROP").toString().equals("")))) {
				map.put("organType", param.get("ORG_PROP").toString());
			}
		}
		if ((orderStr != null) && (orderStr.length > 0)) {
			for (int i = 0; i < orderStr.length; i++) {
				if (orderStr[i].equals("name")) {
					map.put("order", orderStr[i]);
				}
			}
		}
		String callXml = getCallXml("getChildOrgsBySystemId2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Child business organizations of one organization. Its ID is sent under the element name
	 * struId, and ORG_NAME and ORG_PROP filters map to organName and organType as in
	 * getChildOrgsBySystemId.
	 */
	public List<BusinessOrganization> getChildBusiOrgsById(String busiOrgId, Map<String, Object> param) throws Exception {
		if ((busiOrgId == null) || ("".equals(busiOrgId))) {
			throw new NullPointerException("业务组织ID不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", busiOrgId);
		if ((param != null) && (!(param.isEmpty()))) {
			if ((param.get("ORG_NAME") != null) && (!(param.get("ORG_NAME").toString().equals("")))) {
				map.put("organName", param.get("ORG_NAME").toString());
			}

			if ((param.get("ORG_PROP") != null) && (!(param.get("ORG_PROP").toString().equals("")))) {
				map.put("organType", param.get("ORG_PROP").toString());
			}

			if ((param.get("ORG_DIMENSION") != null) && (param.get("ORG_DIMENSION").toString().equals(""))) {
			}
		}

		String callXml = getCallXml("getChildBusiOrgsById", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Tenant-scoped getChildBusiOrgsById, sent as getChildBusiOrgsById2. busiOrgId is checked
	 * before tenantCode.
	 */
	public List<BusinessOrganization> getChildBusiOrgsById(String busiOrgId, Map<String, Object> param,
			String tenantCode) throws Exception {
		if ((busiOrgId == null) || ("".equals(busiOrgId))) {
			throw new NullPointerException("业务组织ID不能为空!");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空!");
		}
		Map map = new HashMap();
		map.put("struId", busiOrgId);
		map.put("tenantCode", tenantCode);
		if ((param != null) && (!(param.isEmpty()))) {
			if ((param.get("ORG_NAME") != null) && (!(param.get("ORG_NAME").toString().equals("")))) {
				map.put("organName", param.get("ORG_NAME").toString());
			}

			if ((param.get("ORG_PROP") != null) && (!(param.get("ORG_PROP").toString().equals("")))) {
				map.put("organType", param.get("ORG_PROP").toString());
			}

			if ((param.get("ORG_DIMENSION") != null) && (param.get("ORG_DIMENSION").toString().equals(""))) {
			}
		}

		String callXml = getCallXml("getChildBusiOrgsById2", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Organizations on the path to orgId. The list keeps exactly the order of the reply children;
	 * no sorting happens here.
	 */
	public List<BusinessOrganization> getOrgPathByOrgId(String orgId) throws Exception {
		if ((orgId == null) || ("".equals(orgId))) {
			throw new NullPointerException("业务组织ID不能为空!");
		}
		Map map = new HashMap();
		map.put("orgId", orgId);

		String callXml = getCallXml("getOrgPathByOrgId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	public String getOrgPropertyIdByName(String strTypeName) throws Exception {
		return null;
	}

	/**
	 * Organization properties of a system. ORG_PRO_NAME and ORG_PRO_TYPE are sent under the same
	 * element names, organName and organType, that the organization filters use. Each reply child
	 * is mapped by getOrganizationNature.
	 */
	public List<OrganizationNature> getOrgProperty(String systemId, Map<String, Object> param) throws Exception {
		if ((systemId == null) || ("".equals(systemId))) {
			throw new NullPointerException("业务系统ID不能为空!");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		if ((param != null) && (!(param.isEmpty()))) {
			if ((param.get("ORG_PRO_NAME") != null) && (!(param.get("ORG_PRO_NAME").toString().equals("")))) {
				map.put("organName", param.get("ORG_PRO_NAME").toString());
			}
			if ((param.get("ORG_PRO_TYPE") != null) && (!(param.get("ORG_PRO_TYPE").toString().equals("")))) {
				map.put("organType", param.get("ORG_PRO_TYPE").toString());
			}
		}
		String callXml = getCallXml("getOrgProperty", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List organNatureList = new ArrayList();
		OrganizationNature organNature = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			organNature = XMLToISCObject.getOrganizationNature(el);
			organNatureList.add(organNature);
		}
		return organNatureList;
	}

	/**
	 * Tenant-scoped getOrgProperty, sent as getOrgProperty2. systemId and tenantCode are both
	 * required.
	 */
	public List<OrganizationNature> getOrgProperty(String systemId, Map<String, Object> param, String tenantCode)
			throws Exception {
		if ((systemId == null) || ("".equals(systemId))) {
			throw new NullPointerException("业务系统ID不能为空!");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空!");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("tenantCode", tenantCode);
		if ((param != null) && (!(param.isEmpty()))) {
			if ((param.get("ORG_PRO_NAME") != null) && (!(param.get("ORG_PRO_NAME").toString().equals("")))) {
				map.put("organName", param.get("ORG_PRO_NAME").toString());
			}
			if ((param.get("ORG_PRO_TYPE") != null) && (!(param.get("ORG_PRO_TYPE").toString().equals("")))) {
				map.put("organType", param.get("ORG_PRO_TYPE").toString());
			}
		}
		String callXml = getCallXml("getOrgProperty2", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List organNatureList = new ArrayList();
		OrganizationNature organNature = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			organNature = XMLToISCObject.getOrganizationNature(el);
			organNatureList.add(organNature);
		}
		return organNatureList;
	}

	/**
	 * Lists organizations with no arguments. The empty map makes getCallXml emit only the method
	 * element inside info, so the request is just the declaration, <info>,
	 * <method>getOrgnization</method> and </info>.
	 */
	public List<BusinessOrganization> getOrgnization() throws Exception {
		Map map = new HashMap();

		String callXml = getCallXml("getOrgnization", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	public FunctionTree getFuncTreeByRoleId(String roleId) throws Exception {
		if ((roleId == null) || ("".equals(roleId))) {
			throw new NullPointerException("角色id不能为空!");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);
		String callXml = getCallXml("getFuncTreeByRoleId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();

		FunctionTree ft = new FunctionTree();

		return null;
	}

	/**
	 * Button-level permissions of a user on a menu. The request name is spelled
	 * getPermissionObjects, which differs from this Java method's spelling; the service sees only
	 * the literal. Both IDs are required.
	 */
	public List<PermissionObject> getPermissinObjects(String userId, String menuId) throws Exception {
		if ((userId == null) || ("".equals(userId))) {
			throw new NullPointerException("用户id不能为空!");
		}
		if ((menuId == null) || ("".equals(menuId))) {
			throw new NullPointerException("菜单id不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("menuId", menuId);

		String callXml = getCallXml("getPermissionObjects", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();

		List permissionList = new ArrayList();
		PermissionObject permission = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			permission = new PermissionObject();
			// Every reply child must contain buttonID, buttonCode, buttonName and buttonURL. If
			// one is missing, getChild returns null and this line throws NullPointerException.
			// Values are trimmed, and the URL is stored as otherInf.
			permission.setId(el.getChild("buttonID").getTextTrim());
			permission.setCode(el.getChild("buttonCode").getTextTrim());
			permission.setName(el.getChild("buttonName").getTextTrim());
			permission.setOtherInf(el.getChild("buttonURL").getTextTrim());
			permissionList.add(permission);
		}
		return permissionList;
	}

	/**
	 * Tenant-scoped getPermissinObjects, sent as getPermissionObjects2 with tenantCode. The same
	 * four child elements are required in each reply entry.
	 */
	public List<PermissionObject> getPermissinObjects(String userId, String menuId, String tenantCode)
			throws Exception {
		if ((userId == null) || ("".equals(userId))) {
			throw new NullPointerException("用户id不能为空!");
		}
		if ((menuId == null) || ("".equals(menuId))) {
			throw new NullPointerException("菜单id不能为空!");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new NullPointerException("租户编码不能为空!");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("menuId", menuId);
		map.put("tenantCode", tenantCode);

		String callXml = getCallXml("getPermissionObjects2", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();

		List permissionList = new ArrayList();
		PermissionObject permission = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			permission = new PermissionObject();
			permission.setId(el.getChild("buttonID").getTextTrim());
			permission.setCode(el.getChild("buttonCode").getTextTrim());
			permission.setName(el.getChild("buttonName").getTextTrim());
			permission.setOtherInf(el.getChild("buttonURL").getTextTrim());
			permissionList.add(permission);
		}
		return permissionList;
	}

	/**
	 * Builds the request text for the map-based calls. It writes an XML declaration labelled
	 * gb2312, an info root, a method element, then one element per map entry, each on its own
	 * line. Values go through escapeXml but keys and the method name do not, so keys must already
	 * be valid element names. With method getRoleByRoleId and {roleId: "r&1"}, the body is
	 * <method>getRoleByRoleId</method> then <roleId>r&amp;1</roleId>.
	 */
	public String getCallXml(String method, Map<String, String> map) {
		StringBuffer callXml = new StringBuffer();

		// The encoding label is only text inside the string; this method returns a String and
		// encodes nothing itself.
		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
				.append("\n");

		callXml.append("<info>").append("\n");

		callXml.append("<method>" + method + "</method>").append("\n");

		// The map is iterated raw with casts, so a non-String key or value throws
		// ClassCastException. This applies to the callers that pass their argument map straight
		// through. Element order follows HashMap iteration, not insertion order. A null value
		// comes back from escapeXml as null and is concatenated as the text null.
		for (Map.Entry entry : map.entrySet()) {
			callXml.append(
					"<" + (String) entry.getKey() + ">" + escapeXml((String) entry.getValue()) + "</" + (String) entry.getKey() + ">")
					.append("\n");
		}
		callXml.append("</info>").append("\n");

		return callXml.toString();
	}

	/**
	 * Builds a request that carries an ID array in one ids element. Every escaped ID is followed
	 * by a comma, the last one included: {"a","b"} gives <ids>a,b,</ids>, and an empty array gives
	 * <ids></ids>.
	 */
	public String getCallXml(String method, String[] object) {
		String name = object.getClass().getSimpleName();

		StringBuffer callXml = new StringBuffer();

		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
				.append("\n");

		callXml.append("<info>").append("\n");

		callXml.append("<method>" + method + "</method>").append("\n");

		callXml.append("<ids>");
		for (int i = 0; i < object.length; i++) {
			// StringBuffer.append of a null String writes the text null, so a null array entry is
			// sent as null followed by a comma.
			callXml.append(escapeXml(object[i])).append(",");
		}
		callXml.append("</ids>").append("\n");

		callXml.append("</info>").append("\n");

		return callXml.toString();
	}

	/**
	 * Combines the map form with one element per array entry. The element name is the array's
	 * component type's simple name, which is "String" for a String[]. {"x","y"} therefore adds
	 * <String>x</String> and <String>y</String>, and an empty array adds none.
	 */
	public String getCallXml(String method, Map<String, String> map, String[] object) {
		StringBuffer callXml = new StringBuffer();

		callXml.append("<?xml version=\"1.0\" encoding=\"gb2312\"?>")
				.append("\n");

		callXml.append("<info>").append("\n");

		callXml.append("<method>" + method + "</method>").append("\n");

		for (Map.Entry entry : map.entrySet()) {
			callXml.append(
					"<" + (String) entry.getKey() + ">" + escapeXml((String) entry.getValue()) + "</" + (String) entry.getKey() + ">")
					.append("\n");
		}

		if (object.length != 0) {
			String objectName = object.getClass().getComponentType().getSimpleName();
			for (int i = 0; i < object.length; i++) {
				callXml.append("<" + objectName + ">").append(escapeXml(object[i])).append("</" + objectName + ">").append("\n");
			}
		}
		callXml.append("</info>").append("\n");

		return callXml.toString();
	}

	/**
	 * Escapes the five XML special characters into their predefined entities and copies everything
	 * else unchanged; null in gives null out. The input is processed in a single pass, so the
	 * ampersands it produces are never escaped a second time. "a<b & 'c'" becomes "a&lt;b &amp;
	 * &apos;c&apos;".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The builder starts at the input length, the exact size when no character needs escaping;
		// each replacement only grows it.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Business organizations on the path of an organizational role, in reply order. An empty
	 * orgRoleId throws NullPointerException.
	 */
	public List<BusinessOrganization> getOrgRolePathByOrgRoleId(String orgRoleId) throws Exception {
		if ((orgRoleId == null) || (orgRoleId.equals(""))) {
			throw new NullPointerException("业务组织角色ID不能为空！");
		}

		Map map = new HashMap();
		map.put("orgRoleId", orgRoleId);
		String callXml = getCallXml("getOrgRolePathByOrgRoleId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Business organizations for several IDs. A null or empty array throws a plain Exception. The
	 * IDs are joined with commas and no trailing separator, e.g. {"o1","o2"} becomes busiOrgIds
	 * "o1,o2".
	 */
	public List<BusinessOrganization> getBusiOrgsByIds(String[] busiOrgIds) throws Exception {
		if ((busiOrgIds == null) || (busiOrgIds.length < 1)) {
			throw new Exception("业务组织ID集合不能为空！");
		}

		Map map = new HashMap();

		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < busiOrgIds.length; i++) {
			if (i != busiOrgIds.length - 1)
				ids.append(busiOrgIds[i] + ",");
			else {
				ids.append(busiOrgIds[i]);
			}
		}
		map.put("busiOrgIds", ids.toString());

		String callXml = getCallXml("getBusiOrgsByIds", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Tenant-scoped getBusiOrgsByIds, sent as getBusiOrgsByIds2. The comma join and the plain
	 * Exception on bad input are the same as in the one-argument form.
	 */
	public List<BusinessOrganization> getBusiOrgsByIds(String[] busiOrgIds, String tenantCode) throws Exception {
		if ((busiOrgIds == null) || (busiOrgIds.length < 1)) {
			throw new Exception("业务组织ID集合不能为空！");
		}
		if ((tenantCode == null) || ("".equals(tenantCode))) {
			throw new Exception("租户编码不能为空！");
		}
		Map map = new HashMap();

		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < busiOrgIds.length; i++) {
			if (i != busiOrgIds.length - 1)
				ids.append(busiOrgIds[i] + ",");
			else {
				ids.append(busiOrgIds[i]);
			}
		}
		map.put("busiOrgIds", ids.toString());
		map.put("tenantCode", tenantCode);

		String callXml = getCallXml("getBusiOrgsByIds2", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Business organizations matching a name within a system; the name is sent as organName. A
	 * missing value throws a plain Exception.
	 */
	public List<BusinessOrganization> getBusiOrgsByOrgName(String systemId, String orgName) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("业务应用ID不能为空！");
		}
		if ((orgName == null) || (orgName.equals(""))) {
			throw new Exception("业务组织名称不能为空！");
		}

		Map map = new HashMap();
		map.put("organName", orgName);
		map.put("systemId", systemId);
		String callXml = getCallXml("getBusiOrgsByOrgName", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Tenant-scoped getBusiOrgsByOrgName, sent as getBusiOrgsByOrgName2 with a tenantId element.
	 * All three values are required.
	 */
	public List<BusinessOrganization> getBusiOrgsByOrgName(String systemId, String orgName, String tenantId) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("业务应用ID不能为空！");
		}
		if ((orgName == null) || (orgName.equals(""))) {
			throw new Exception("业务组织名称不能为空！");
		}
		if ((tenantId == null) || (tenantId.equals(""))) {
			throw new Exception("租户编码不能为空！");
		}
		Map map = new HashMap();
		map.put("organName", orgName);
		map.put("systemId", systemId);
		map.put("tenantId", tenantId);
		String callXml = getCallXml("getBusiOrgsByOrgName2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();
		List boList = new ArrayList();
		BusinessOrganization bo = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);

			bo = XMLToISCObject.getBusinessOrganization(el);
			boList.add(bo);
		}
		return boList;
	}

	/**
	 * Users assigned a role within a system. systemId is checked before roleId, so a call missing
	 * both reports the system error.
	 */
	public List<User> getUsersByRoleId(String roleId, String systemId) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("系统ID不能为空！");
		}
		if ((roleId == null) || (roleId.equals(""))) {
			throw new Exception("角色ID不能为空！");
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("roleId", roleId);
		String callXml = getCallXml("getUsersByRoleId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userList.add(ISCUser);
		}
		return userList;
	}

	/**
	 * Users of an organization within a system. Only the exact ID "-1" is refused as invalid;
	 * "-10" or "1-1" pass this check.
	 */
	public List<User> getUsersByorgId(String orgId, String systemId) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new Exception("系统ID不能为空！");
		}
		if ((orgId == null) || (orgId.equals(""))) {
			throw new Exception("组织ID不能为空！");
		}
		if (orgId.equals("-1")) {
			throw new Exception("组织ID不合法！");
		}

		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("orgId", orgId);
		String callXml = getCallXml("getUsersByorgId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userList = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userList.add(ISCUser);
		}
		return userList;
	}

	/**
	 * Authenticates a name and password, with the password encrypted before sending. The loop
	 * keeps only the last mapped child. A reply root with no children returns null, and one with
	 * several returns the user built from the last of them.
	 */
	public User userLoginAuth(String userName, String password) throws Exception {
		if ((userName == null) || (userName.equals(""))) {
			throw new Exception("用户名不能为空！");
		}
		if ((password == null) || (password.equals(""))) {
			throw new Exception("密码不能为空！");
		}

		Map map = new HashMap();
		map.put("userName", userName);
		map.put("password", lbssEncryptUtil(password));
		String callXml = getCallXml("userLoginAuth", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
		}
		return ISCUser;
	}

	/**
	 * Users of several organizations in a system. The caller's map is forwarded unchanged, so
	 * every key becomes a request element and every value must be a String. appId and orgIds are
	 * required. A null map throws NullPointerException at the first get.
	 */
	public List<User> getUsersByOrgIds(Map<String, String> args) throws Exception {
		if ((args.get("appId") == null) || (args.get("appId").equals(""))) {
			throw new Exception("系统ID不能为空！");
		}
		if ((args.get("orgIds") == null) || (args.get("orgIds").length() == 0)) {
			throw new Exception("组织ID不能为空！");
		}
		String callXml = getCallXml("getUsersByOrgIds", args);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userlist.add(ISCUser);
		}
		return userlist;
	}

	/**
	 * Users holding any of several roles. The caller's map is forwarded as in getUsersByOrgIds.
	 * appId and roleIds are required, and orgIds is optional.
	 */
	public List<User> getUsersByRoleIds(Map<String, String> args) throws Exception {
		if ((args.get("appId") == null) || (args.get("appId").equals(""))) {
			throw new Exception("系统ID不能为空！");
		}
		if ((args.get("roleIds") == null) || (args.get("roleIds").length() == 0)) {
			throw new Exception("角色ID不能为空！");
		}
		if ((args.get("orgIds") != null) && (args.get("orgIds").length() > 0)) {
			String oIds = args.get("orgIds");
			// This is a substring test: "12,-1,30" is refused, and so is "3-15", because "-1"
			// appears inside it.
			if (oIds.indexOf("-1") != -1) {
				throw new Exception("组织ID不合法！");
			}
		}
		String callXml = getCallXml("getUsersByRoleIds", args);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userlist.add(ISCUser);
		}
		return userlist;
	}

	/**
	 * Organizational roles under one business organization. An ORG_ROLE_NAME entry is trimmed and
	 * sent whenever it is non-null, so a blank name goes out as an empty roleName element.
	 */
	public List<OrganizationalRole> getOrgRolesByBusiOrgId(String systemId, String busiOrgId, Map<String, String> param,
			String[] orderStr) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new NullPointerException("业务应用ID不能为空！");
		}
		if ((busiOrgId == null) || (busiOrgId.equals(""))) {
			throw new NullPointerException("业务组织单元ID不能为空！");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		map.put("busiOrgId", busiOrgId);
		if ((param != null) && (!(param.isEmpty()))) {
			String roleName = param.get("ORG_ROLE_NAME");

			if (roleName != null) {
				map.put("roleName", roleName.trim());
			}
		}
		// Ordering is scanned only when orderStr has two or more entries. Then any entry equal to
		// "relation_name" sets orderByName; a lone {"relation_name"} sends no ordering. Null
		// entries are skipped rather than compared.
		if ((orderStr != null) && (orderStr.length > 1)) {
			for (int i = 0; i < orderStr.length; i++) {
				if ((orderStr[i] == null) || (!(orderStr[i].equals("relation_name")))) {
					continue;
				}
				map.put("orderByName", "relation_name");
			}
		}

		String callXml = getCallXml("getOrgRolesByBusiOrgId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		OrganizationalRole ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscOrganizationalRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Organizational roles derived from a business role. The name filter and ordering rules are
	 * the same as in getOrgRolesByBusiOrgId, including the two-entry minimum before orderStr is
	 * scanned.
	 */
	public List<OrganizationalRole> getOrgRolesByRoleId(String roleId, Map<String, String> param, String[] orderStr)
			throws Exception {
		if ((roleId == null) || (roleId.equals(""))) {
			throw new NullPointerException("业务组织单元ID不能为空！");
		}
		Map map = new HashMap();
		map.put("roleId", roleId);

		if ((param != null) && (!(param.isEmpty()))) {
			String roleName = param.get("ORG_ROLE_NAME");
			if (roleName != null) {
				map.put("roleName", roleName.trim());
			}
		}

		if ((orderStr != null) && (orderStr.length > 1)) {
			for (int i = 0; i < orderStr.length; i++) {
				if ((orderStr[i] == null) || (!(orderStr[i].equals("relation_name")))) {
					continue;
				}
				map.put("orderByName", orderStr[i]);
			}
		}

		String callXml = getCallXml("getOrgRolesByRoleId", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		OrganizationalRole ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscOrganizationalRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Organizational roles for several IDs. A null or empty array throws NullPointerException. The
	 * IDs are comma-joined without a trailing separator into orgRoleIds.
	 */
	public List<OrganizationalRole> getOrgRolesByIds(String[] orgRoleIds) throws Exception {
		if ((orgRoleIds == null) || (orgRoleIds.length < 1)) {
			throw new NullPointerException("业务组织ID集合不能为空！");
		}

		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < orgRoleIds.length; i++) {
			if (i != orgRoleIds.length - 1)
				ids.append(orgRoleIds[i] + ",");
			else {
				ids.append(orgRoleIds[i]);
			}
		}
		Map map = new HashMap();
		map.put("orgRoleIds", ids.toString());

		String callXml = getCallXml("getOrgRolesByIds", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);

		SAXBuilder sb = new SAXBuilder();

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List childrenList = root.getChildren();
		List roleList = new ArrayList();
		OrganizationalRole ISCRole = null;
		for (int i = 0; i < childrenList.size(); i++) {
			Element el = (Element) childrenList.get(i);
			ISCRole = XMLToISCObject.getIscOrganizationalRole(el);
			roleList.add(ISCRole);
		}
		return roleList;
	}

	/**
	 * Users of several organizational roles. The caller's raw map goes straight to getCallXml, so
	 * its values must be Strings. orgRoleIds and appId must be non-null, but empty strings pass.
	 */
	public List<User> getUsersByOrgRoleIds(Map args) throws Exception {
		if (args == null || args.isEmpty()) {
			throw new NullPointerException("组织角色ID集合或业务系统ID不能为空！");
		}
		if (args.get("orgRoleIds") == null) {
			throw new NullPointerException("组织角色ID集合不能为空！");
		}
		if (args.get("appId") == null) {
			throw new NullPointerException("业务系统ID不能为空！");
		}
		String callXml = getCallXml("getUsersByOrgRoleIds", args);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userlist.add(ISCUser);
		}
		return userlist;
	}

	/**
	 * Users in a role group within a system. Both IDs are required, group first.
	 */
	public List<User> getUsersByRoleGroupId(String roleGroupId, String systemId) throws Exception {
		if ((roleGroupId == null) || (roleGroupId.equals(""))) {
			throw new NullPointerException("业务角色分组ID不能为空！");
		}
		if ((systemId == null) || (systemId.equals(""))) {
			throw new NullPointerException("业务系统ID不能为空！");
		}
		Map map = new HashMap();
		map.put("roleGroupId", roleGroupId);
		map.put("systemId", systemId);

		String callXml = getCallXml("getUsersByRoleGroupId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userlist.add(ISCUser);
		}
		return userlist;
	}

	/**
	 * Unlike getUsersByOrgRoleIds, this copies only roleGroupIds, appId and a non-empty orgIds
	 * into a fresh map through toString. Any other keys are dropped, and non-String values are
	 * accepted.
	 */
	public List<User> getUsersByRoleGroupIds(Map args) throws Exception {
		if (args == null || args.isEmpty()) {
			throw new NullPointerException("业务角色组ID集合或业务系统ID不能为空！");
		}
		if (args.get("roleGroupIds") == null) {
			throw new NullPointerException("业务角色组ID集合不能为空！");
		}
		if (args.get("appId") == null) {
			throw new NullPointerException("业务系统ID不能为空！");
		}
		String roleGroupIds = args.get("roleGroupIds").toString();
		String appId = args.get("appId").toString();

		Map map = new HashMap();
		map.put("roleGroupIds", roleGroupIds);
		map.put("appId", appId);
		if ((args.get("orgIds") != null) && (!(args.get("orgIds").toString().equals("")))) {
			String orgIds = args.get("orgIds").toString();
			map.put("orgIds", orgIds);
		}
		String callXml = getCallXml("getUsersByRoleGroupIds", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List userlist = new ArrayList();
		User ISCUser = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			ISCUser = XMLToISCObject.getIscUser(el);
			userlist.add(ISCUser);
		}
		return userlist;
	}

	/**
	 * Role groups of a system, with an optional name filter sent only when non-empty.
	 */
	public List<RoleGroup> getRoleGroup(String systemId, String roleGroupName) throws Exception {
		if ((systemId == null) || (systemId.equals(""))) {
			throw new NullPointerException("业务应用ID不能为空！");
		}
		Map map = new HashMap();
		map.put("systemId", systemId);
		if ((roleGroupName != null) && (!(roleGroupName.equals("")))) {
			map.put("roleGroupName", roleGroupName);
		}

		String callXml = getCallXml("getRoleGroup", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List roleGrouplist = new ArrayList();
		RoleGroup roleGroup = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			roleGroup = XMLToISCObject.getIscRoleGroup(el);
			roleGrouplist.add(roleGroup);
		}
		return roleGrouplist;
	}

	/**
	 * Role groups for one group ID; every reply child is mapped, so the result is a list even for
	 * one ID.
	 */
	public List<RoleGroup> getRoleGroupByRoleGroupId(String roleGroupId) throws Exception {
		if ((roleGroupId == null) || (roleGroupId.equals(""))) {
			throw new NullPointerException("业务角色分组ID不能为空！");
		}
		Map map = new HashMap();
		map.put("roleGroupId", roleGroupId);

		String callXml = getCallXml("getRoleGroupByRoleGroupId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		List roleGrouplist = new ArrayList();
		RoleGroup roleGroup = null;

		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List ChildrenList = root.getChildren();
		for (int i = 0; i < ChildrenList.size(); i++) {
			Element el = (Element) ChildrenList.get(i);

			roleGroup = XMLToISCObject.getIscRoleGroup(el);
			roleGrouplist.add(roleGroup);
		}
		return roleGrouplist;
	}

	/**
	 * Returns the organizational roles, roles, business organizations and role groups of a user in
	 * a system, under the keys orgRoleList, roleList, busiOrgList and roleGroup. The reply is one
	 * string holding several XML documents separated by commas, and the meaning of each part is
	 * decided by its position.
	 */
	public HashMap<String, List> getObjectsByUserId(String userId, String systemId) throws Exception {
		if ((userId == null) || (userId.equals(""))) {
			throw new NullPointerException("用户ID不能为空！");
		}
		if ((systemId == null) || (systemId.equals(""))) {
			throw new NullPointerException("应用系统ID不能为空！");
		}
		Map map = new HashMap();
		map.put("userId", userId);
		map.put("systemId", systemId);

		String callXml = getCallXml("getObjectsByUserId", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		// The split is done on every comma, so each part must be a complete, well-formed document
		// on its own or build throws.
		String[] xmlParts = s.split(",");
		List orgRoleList = new ArrayList();
		List roleList = new ArrayList();
		List busOrgList = new ArrayList();
		List roleGroupList = new ArrayList();

		for (int j = 0; j < xmlParts.length; j++) {
			StringReader read = new StringReader(xmlParts[j]);
			InputSource source = new InputSource(read);
			SAXBuilder sb = new SAXBuilder();
			Document doc = sb.build(source);
			Element root = doc.getRootElement();
			List ChildrenList = root.getChildren();

			// The first part is mapped twice, once as organizational roles and once as roles. Both
			// lists therefore come from the same elements.
			if (j == 0) {
				OrganizationalRole orgRole = null;
				for (int i = 0; i < ChildrenList.size(); i++) {
					Element el = (Element) ChildrenList.get(i);
					orgRole = XMLToISCObject.getIscOrganizationalRole(el);
					orgRoleList.add(orgRole);
				}

				Role role = null;
				for (int i = 0; i < ChildrenList.size(); i++) {
					Element el = (Element) ChildrenList.get(i);
					role = XMLToISCObject.getIscRole(el);
					roleList.add(role);
				}
			}
			if (j == 1) {
				BusinessOrganization busOrg = null;
				for (int i = 0; i < ChildrenList.size(); i++) {
					Element el = (Element) ChildrenList.get(i);
					busOrg = XMLToISCObject.getBusinessOrganization(el);
					busOrgList.add(busOrg);
				}
			}
			// Only the third part reaches role-group mapping. Parts after the third are parsed and
			// then discarded, and missing parts leave their lists empty.
			if (j != 2)
				continue;
			RoleGroup roleGroup = null;
			for (int i = 0; i < ChildrenList.size(); i++) {
				Element el = (Element) ChildrenList.get(i);
				roleGroup = XMLToISCObject.getIscRoleGroup(el);
				roleGroupList.add(roleGroup);
			}

		}

		HashMap resultMap = new HashMap();
		resultMap.put("orgRoleList", orgRoleList);
		resultMap.put("roleList", roleList);
		resultMap.put("busiOrgList", busOrgList);
		resultMap.put("roleGroup", roleGroupList);
		return resultMap;
	}

	/**
	 * Loads wburl from a wburl.properties file next to LbssClientImpl's code location. The
	 * location path is URL-decoded as UTF-8, so %20 becomes a space, and cut after its last slash.
	 * A jar at /opt/app/lib/x.jar gives /opt/app/lib/wburl.properties, and a classes directory
	 * /opt/app/classes/ gives /opt/app/classes/wburl.properties. Any failure is printed and yields
	 * null.
	 */
	private static String getUrl() {
		String path = null;
		try {
			path = URLDecoder.decode(LbssClientImpl.class.getProtectionDomain().getCodeSource().getLocation().getPath(),
					"UTF-8");
			path = path.substring(0, path.lastIndexOf("/") + 1) + "wburl.properties";
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// When decoding failed, path stays null and the empty-name File makes the stream open fail
		// inside the following try, which is caught.
		File file = new File(path == null ? "" : path);
		Properties p = new Properties();
		InputStream ips = null;
		try {
			ips = new FileInputStream(file);
			p.load(ips);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String wburl = p.getProperty("wburl");
		try {
			if (ips != null)
				ips.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return wburl;
	}

	/**
	 * Changes a user's login name and returns the number the service reports. Both arguments are
	 * required and are checked with plain Exception.
	 */
	public int updateLoginName(String userId, String loginName) throws Exception {
		if ((userId == null) || (userId.equals(""))) {
			throw new Exception("用户ID不能为空！");
		}
		if ((loginName == null) || (loginName.equals(""))) {
			throw new Exception("登录名不能为空！");
		}

		Map map = new HashMap();
		map.put("userId", userId);
		map.put("loginName", loginName);
		String callXml = getCallXml("updateLoginName", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();

		// The reply root itself must carry the number as text: <r> 1 </r> yields 1 after trimming.
		// Other content makes parseInt throw NumberFormatException.
		int count = Integer.parseInt(root.getTextTrim());
		return count;
	}

	/**
	 * Changes a user's display name. The reply is handled like updateLoginName: the root's trimmed
	 * text parsed as an int.
	 */
	public int updateUserName(String userId, String userName) throws Exception {
		if ((userId == null) || (userId.equals(""))) {
			throw new Exception("用户ID不能为空！");
		}
		if ((userName == null) || (userName.equals(""))) {
			throw new Exception("用户名不能为空！");
		}

		Map map = new HashMap();
		map.put("userId", userId);
		map.put("userName", userName);
		String callXml = getCallXml("updateUserName", map);

		Client client = new Client(new java.net.URL(this.urlString));

		Object[] results = client.invoke("getResult", new Object[] { callXml });

		String s = results[0].toString();
		StringReader read = new StringReader(s);
		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Document doc = sb.build(source);
		Element root = doc.getRootElement();

		int count = Integer.parseInt(root.getTextTrim());
		return count;
	}

	/**
	 * Single department by ID. Only the first reply child is mapped and any others are ignored; a
	 * reply with no children returns null.
	 */
	public Department getDepartmentById(String deptId) throws Exception {
		if ((deptId == null) || ("".equals(deptId))) {
			throw new NullPointerException("基准组织ID不能为空!");
		}

		Map map = new HashMap();
		map.put("deptId", deptId);
		String callXml = getCallXml("getDepartmentById", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Department department = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		if ((list != null) && (list.size() > 0)) {
			Element el = (Element) list.get(0);
			department = XMLToISCObject.getISCDepartment(el);
		}
		return department;
	}

	/**
	 * Tenant-scoped getDepartmentById, sent as getDepartmentById2. tenantId is not validated; a
	 * null one is written into the request as the text null.
	 */
	public Department getDepartmentById(String deptId, String tenantId) throws Exception {
		if ((deptId == null) || ("".equals(deptId))) {
			throw new NullPointerException("基准组织ID不能为空!");
		}

		Map map = new HashMap();
		map.put("deptId", deptId);
		map.put("tenantId", tenantId);
		String callXml = getCallXml("getDepartmentById2", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		StringReader read = new StringReader(s);

		InputSource source = new InputSource(read);
		SAXBuilder sb = new SAXBuilder();
		Department department = null;
		Document doc = sb.build(source);
		Element root = doc.getRootElement();
		List list = root.getChildren();
		if ((list != null) && (list.size() > 0)) {
			Element el = (Element) list.get(0);
			department = XMLToISCObject.getISCDepartment(el);
		}
		return department;
	}

	/**
	 * Prepares a password for sending in two stages using new service objects on every call. First
	 * it takes a double SHA-256 pass, hash(p + hash(p)), through the SHA-256 service's
	 * encryptData. Then it encrypts that result with the SM2 service under a fixed public key. The
	 * format of each intermediate string is whatever those services return.
	 */
	public String lbssEncryptUtil(String tmp) throws Exception {
		SHA256en_de_cryptServiceImpl sha256 = new SHA256en_de_cryptServiceImpl();
		// The inner digest is appended to the raw input before the outer digest. For input p the
		// value passed on is H(p concatenated with H(p)), not H(H(p)).
		tmp = sha256.encryptData(tmp + sha256.encryptData(tmp));

		SM2en_de_cryptServiceImpl sm2 = new SM2en_de_cryptServiceImpl();
		String pubk = "04a42997c52be9e66280df06e1a138947e21c7f9ba670226b6323e2d5276bf3f29cb36f38fcaa23a22519ff276ee908a82da28190dadb2e477ba54e47edf8b19b2";

		return sm2.encryptData(tmp, pubk);
	}

	/**
	 * Checks a login code and password, with the password encrypted first. Unlike the other calls,
	 * the reply is not parsed as XML. The whole first result string must be a plain integer for
	 * parseInt, and surrounding whitespace or markup throws NumberFormatException.
	 */
	public int loginAuthentication(String userCode, String userPassword) throws Exception {
		if ((userCode == null) || ("".equals(userCode))) {
			throw new NullPointerException("userCode不能为空!");
		}
		if ((userPassword == null) || ("".equals(userPassword))) {
			throw new NullPointerException("userPassword不能为空!");
		}

		Map map = new HashMap();
		map.put("userCode", userCode);
		map.put("userPassword", lbssEncryptUtil(userPassword));
		String callXml = getCallXml("loginAuthentication", map);

		Client client = new Client(new java.net.URL(this.urlString));
		Object[] results = client.invoke("getResult", new Object[] { callXml });
		String s = results[0].toString();
		return Integer.parseInt(s);
	}
}
