/*
 * Runs LbssClientImpl and the two XML parsers against one LbssStandInServer shared by every test.
 * The server starts once before the class, its address goes into the client's static properties,
 * and each test then calls client methods and checks the parsed beans, lists and maps. Some tests
 * change server data, by registering, locking or changing a password, and later assertions in the
 * same test depend on those changes, so the steps inside a test must keep their order.
 */
package com.evtevia.uap.lbss.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evtevia.uap.lbss.client.utils.XMLToISCObject;
import com.evtevia.uap.lbss.client.utils.XMLToObject;
import com.evtevia.uap.lbss.po.view.PubMenuButton;
import com.evtevia.uap.lbss.po.view.PubMenuSys;
import com.evtevia.uap.lbss.po.view.PubRoles;
import com.evtevia.uap.lbss.po.view.PubStru;
import com.evtevia.uap.lbss.po.view.PubUsers;
import stubs.lbss.LbssStandInServer;

/** LbssClientImpl against the LBSS stand-in, one test per reply parser, then the error paths. */
public class LbssClientImplTest {

	/**
	 * Static so that one server serves all tests; JUnit creates a fresh instance for each test
	 * method, which is why client is an instance field and the server is not.
	 */
	private static LbssStandInServer server;
	private final LbssClientImpl client = new LbssClientImpl();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 is passed in, and the port actually used is read back with getPort when the
		// address is built.
		server = LbssStandInServer.start(0);
		// A static property, so every LbssClientImpl built afterwards targets this server; it must
		// be set before the first client call.
		LbssClientImpl.properties.setProperty("wburl",
				"http://127.0.0.1:" + server.getPort() + "/lbss/uap_lbssservice/services/ILbssWebService?wsdl");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void usersByNameAndOrganisation() throws Exception {
		// Only one user matches "zhang" here; the parser leaves msn null and turns the session
		// limit into the Integer 1.
		List<PubUsers> users = client.queryListByName("zhang", 5);
		assertEquals(1, users.size());
		assertEquals("u2", users.get(0).getUserID());
		assertEquals("zhangsan@example.com", users.get(0).geteMail());
		assertEquals(Integer.valueOf(1), users.get(0).getMaxSessions());
		assertNull(users.get(0).getMsn());
		assertEquals(2, client.getUsersByOrg("sys1", "s2", null, null).size());
		assertEquals("zhangsan", client.getStruUsersByUserID("u1").get(1).getUserCode());
	}

	@Test
	public void rolesMenusAndButtonsOfAUser() throws Exception {
		List<PubRoles> roles = client.getRoleByUserId("u1");
		assertEquals("sysadmin", roles.get(0).getRoleName());
		assertEquals("staff", roles.get(1).getRoleName());
		List<PubMenuSys> menus = client.getFuncTree("u2", "sys1");
		assertEquals(2, menus.size());
		assertEquals("m3", menus.get(1).getMenuSysID());
		assertEquals(Integer.valueOf(2), menus.get(1).getMenuLevel());
		List<PubMenuButton> buttons = client.getButtonListByUserIDAndMenuID("u1", "m2");
		assertEquals("USER_ADD", buttons.get(0).getButtonCode());
		assertEquals(2, buttons.size());
		assertEquals(1, client.getRolesByRoleName("s", "sys2").size());
	}

	@Test
	public void emptyMenuFieldsAreSkipped() throws Exception {
		Element menu = new Element("menuview");
		for (String name : new String[] { "MenuSysID", "MenuCode", "MenuAlias", "UrlNames", "ParentID", "IsLeaf",
				"MenuLevel", "Seq", "TypeID", "IsBtncontrol", "ModuleID" }) {
			menu.addContent(new Element(name).setText(name.equals("MenuSysID") ? "m9" : ""));
		}
		// Both parsers must read the id yet treat a blank IsLeaf and a blank MenuLevel as absent,
		// returning null instead of failing to parse an empty number.
		for (PubMenuSys parsed : new PubMenuSys[] { XMLToObject.getISCPubMenuSys(menu), XMLToISCObject.getISCPubMenuSys(menu) }) {
			assertEquals("m9", parsed.getMenuSysID());
			assertNull(parsed.getIsLeaf());
			assertNull(parsed.getMenuLevel());
		}
	}

	@Test
	public void organisationPaths() throws Exception {
		// Index 0 is the top organisation and index 2 is the department at the end of the path.
		List<PubStru> path = client.getOrgPathByOrgId("s5");
		assertEquals("总部", path.get(0).getStruName());
		assertEquals("销售部", path.get(2).getStruName());
		List<List<PubStru>> paths = client.getStruPathsByUserCode("lisi");
		assertEquals(1, paths.size());
		assertEquals("s1", paths.get(0).get(0).getStruID());
		assertEquals("s5", paths.get(0).get(2).getStruID());
		assertEquals(Character.valueOf('1'), paths.get(0).get(2).getIsLeaf());
	}

	@Test
	public void registrationLogInAndLock() throws Exception {
		// Registers a new user, then shows that a successful login gives 200 and that, once the
		// user is locked, the same credentials give 500; the lock must come between the two
		// logins.
		PubUsers user = client.registerUserInfo("newbie", "新人", "Abc12345!", "r2", "s4").get(0);
		assertEquals("newbie", user.getUserCode());
		assertEquals(200, client.loginAuthentication("newbie", "Abc12345!"));
		assertTrue(client.lockUser(user.getUserID()));
		assertEquals(500, client.loginAuthentication("newbie", "Abc12345!"));
		// updateUserPassword2 passes the password set on the line before as the old one and
		// expects 0, so these two lines cannot be swapped or run on their own.
		assertTrue(client.updateUserPassword("u2", "Old12345!", "New12345!"));
		assertEquals(0, client.updateUserPassword2("u2", "New12345!", "New12345!"));
	}

	@Test
	public void userInfoCodesAndLogs() throws Exception {
		Map<String, Object> info = client.getInfoByUserID("u1");
		assertEquals("admin", info.get("userCode"));
		// Compares the list's toString, so both role ids and their order, r1 then r2, must match.
		assertEquals("[r1, r2]", info.get("roleids").toString());
		assertNull(client.getInfoByUserID("nobody"));
		assertEquals("东城区", client.getCantCodeAndNameByUserId("u1").get("cantName"));
		assertEquals("110000", client.getCantCodesByUserId("u1").get(0).get("pCantCode"));
		List<Map<String, Object>> logs = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 2; i++) {
			Map<String, Object> log = new HashMap<String, Object>();
			log.put("userCode", "admin");
			logs.add(log);
		}
		// Two identical log maps are sent, and the returned count must be 2, one per entry.
		assertEquals(2, client.addLoginLog(logs));
	}

	@Test
	public void lockProgramReadsTheSetting() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			com.evtevia.uap.lbss.test.Test.main(new String[0]);
		} finally {
			// Restored in finally so that a thrown exception cannot leave System.out redirected
			// for later tests.
			System.setOut(out);
		}
		assertEquals("true", buf.toString().trim());
	}

	@Test
	public void callXmlWithAnArrayIsWellFormed() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		String[] items = { "name" };
		for (String xml : new String[] { com.evtevia.uap.lbss.test.Test.getCallXml("m", map, items),
				com.evtevia.uap.lbss.test.Test.getCallXmlm("m", "r1", map, items),
				com.evtevia.uap.lbss.test.Test.getCallXmlM("m", "r1", map, items), client.getCallXml("m", map, items),
				new LbssForISCClientImpl().getCallXml("m", map, items) }) {
			// SAXBuilder throws on malformed XML, so each of the five builders must produce a
			// parsable document whose root has a String child holding the single array item.
			assertEquals("name", new SAXBuilder().build(new StringReader(xml)).getRootElement().getChildTextTrim("String"));
		}
	}

	@Test
	public void missingArgumentAndFailedReply() throws Exception {
		// An empty login name is reported as a NullPointerException with a fixed message, and this
		// catch checks that message exactly.
		try {
			client.queryListByName("", 1);
			fail();
		} catch (NullPointerException e) {
			assertEquals("用户登录名不能为空!", e.getMessage());
		}
		try {
			client.getStruPathsByUserCode("");
			fail();
		} catch (NullPointerException e) {
			assertEquals("用户编码不能为空！", e.getMessage());
		}
		try {
			// Copying from a role id the server does not know must throw, with that id in the
			// message.
			client.copyRoleAsCompanyRole("copy", "副本", "s2", "3", "no-such-role");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("no-such-role"));
		}
		// Granting a role to an unknown user returns false instead of throwing.
		assertFalse(client.grantRoleToUser("r1", "nobody"));
	}
}
