/*
 * Exercises LbssForISCClientImpl, which returns ISC beans and Paging results, and
 * LbssForSendDataClientImpl, which pushes JSON or XML change sets, against one LbssStandInServer
 * shared by all tests. The server starts before the class and its address goes into the static
 * properties of LbssForISCClientImpl. The send-data test writes a role and then deletes it, so the
 * server's role data ends as it began.
 */
package com.evtevia.uap.lbss.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.evtevia.isc.core.orm.identity.Department;
import com.evtevia.isc.core.orm.identity.User;
import com.evtevia.isc.core.orm.organization.BusinessOrganization;
import com.evtevia.isc.core.orm.resource.Function;
import com.evtevia.isc.core.orm.resource.PermissionObject;
import com.evtevia.isc.core.orm.role.Role;
import com.evtevia.isc.framework.common.entity.Paging;
import com.evtevia.uap.lbss.po.view.PubRoles;
import stubs.lbss.LbssStandInServer;

/**
 * LbssForISCClientImpl (ISC entities, paging) and LbssForSendDataClientImpl (JSON and XML data)
 * against the LBSS stand-in.
 */
public class LbssForISCClientImplTest {

	private static LbssStandInServer server;
	private final LbssForISCClientImpl client = new LbssForISCClientImpl();

	@BeforeClass
	public static void start() throws Exception {
		server = LbssStandInServer.start(0);
		// Static, so the address applies to every LbssForISCClientImpl and must be in place before
		// the first call.
		LbssForISCClientImpl.properties.setProperty("wburl",
				"http://127.0.0.1:" + server.getPort() + "/lbss/uap_lbssservice/services/ILbssWebService?wsdl");
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void pagedUsers() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("LOGIN_NAME", "a");
		// Asks for page 2 with a page size of 3 when four records match: the count is 4 and the
		// page holds only the last record, since 4 - 3 = 1.
		Paging page = client.getUsers("sys1", 2, 3, param, new String[] { "name" }, true);
		assertEquals(4, page.getCount());
		assertEquals(1, page.getData().size());
		// Paging holds a raw List, so each entry has to be cast to User.
		User user = (User) page.getData().get(0);
		assertEquals("admin", user.getUserName());
		assertEquals("0", user.getState());
		// With the last argument false, the returned count is 0 even though records match.
		assertEquals(0, client.getUsers("sys1", 1, 3, param, null, false).getCount());
	}

	@Test
	public void rolesOrganisationsAndFunctions() throws Exception {
		List<Role> roles = client.getRoleByUserId("u1", "sys1");
		assertEquals("r1", roles.get(0).getId());
		assertEquals("s1", roles.get(0).getRoleGroupId());
		// Values without a field of their own, such as the role alias, come back through
		// getExtValue.
		assertEquals("系统管理员", roles.get(0).getExtValue("RoleAlias"));
		List<BusinessOrganization> path = client.getOrgPathByOrgId("s2");
		assertEquals("s1", path.get(0).getId());
		assertEquals("0", path.get(1).getState());
		Department old = client.getDepartmentById("s3");
		assertEquals("N", old.getState());
		List<Function> functions = client.getFuncsByRoleId("r3", null, null);
		assertEquals("/sales.jsp", functions.get(0).getUrl());
		List<PermissionObject> buttons = client.getPermissinObjects("u2", "m3");
		assertEquals("LOG_QUERY", buttons.get(0).getCode());
		// The map's keys name the lists: organisational roles, business organisations and role
		// groups.
		Map<String, List> objects = client.getObjectsByUserId("u1", "sys1");
		assertEquals(2, objects.get("orgRoleList").size());
		assertEquals(1, objects.get("busiOrgList").size());
		assertEquals(2, objects.get("roleGroup").size());
		assertEquals(1, client.getRolesByRoleName("s", "sys2").size());
		Map<String, String> noRoleName = new HashMap<String, String>();
		noRoleName.put("OTHER", "x");
		// A parameter map holding only an unrelated key still returns r1 first, for both lookups.
		assertEquals("r1", client.getOrgRolesByBusiOrgId("sys1", "s1", noRoleName, null).get(0).getId());
		assertEquals("r1", client.getOrgRolesByRoleId("r1", noRoleName, null).get(0).getId());
	}

	@Test
	public void sendJsonAndXmlData() throws Exception {
		LbssForSendDataClientImpl send = new LbssForSendDataClientImpl();
		// The header's dataNum of 1 matches the single record in the array, which inserts the role
		// publicAdmin.
		String reply = send.sendJsonDataToLbss("{\"sysID\":\"sys1\",\"dataType\":\"2\",\"dataNum\":\"1\"}",
				"[{\"doType\" : \"insert\",\"roleID\" : \"publicAdmin\",\"roleName\" : \"publicAdmin\","
						+ "\"roleAlias\" : \"公用\",\"corporationID\" : \"s1\",\"isSys\" : \"0\",\"inUse\" : \"1\"}]");
		assertTrue(reply, reply.contains("\"success\":\"true\""));
		// Reads the inserted role back through LbssClientImpl to confirm that the alias and the
		// in-use value reached the server.
		List<PubRoles> roles = new LbssClientImpl().getRoleByRoleId("publicAdmin");
		assertEquals("公用", roles.get(0).getRoleAlias());
		assertEquals("1", roles.get(0).getInUse());
		// The XML delete must run after the insert; the final check expects no such role left,
		// which restores the server's data.
		reply = send.sendXmlDataToLbss("<info><sysID>sys1</sysID><dataNum>1</dataNum></info>",
				"<roleviews><roleview><DoType>delete</DoType><RoleID>publicAdmin</RoleID></roleview></roleviews>");
		assertTrue(reply, reply.contains("<success>true</success>"));
		assertEquals(0, new LbssClientImpl().getRoleByRoleId("publicAdmin").size());
	}

	@Test
	public void missingArgumentAndFailedReply() throws Exception {
		try {
			// Page 0 throws an IndexOutOfBoundsException whose message names the bad page number.
			client.getUsers("sys1", 0, 10, null, null, true);
			fail();
		} catch (IndexOutOfBoundsException e) {
			assertEquals("当前页数非法，页数不能为: 0", e.getMessage());
		}
		try {
			// Data that is not XML must raise an exception with a non-empty message.
			new LbssForSendDataClientImpl().sendXmlDataToLbss("<info/>", "not xml");
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().length() > 0);
		}
	}
}
