/*
 * Exercises CASClient against the IscSignInServer that StandIn.url() starts on first use. Covered
 * are the full ticket life cycle (TGT, service ticket, user check, lookup by user, remaining time,
 * logout), the AES-password and shorter overloads, and failures: a wrong password, a non-http
 * service URL, a closed port and a reply without a body.
 */
package com.evtevia.isc.ualogin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evtevia.isc.ualogin.client.util.AESUtils;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class CASClientTest {

	private static final String SERVICE = "http://127.0.0.1/demo/";

	@Test
	public void getsTicketsValidatesAndLogsOut() throws Exception {
		String cas = StandIn.url();
		CASTicket ticket = CASClient.getTicket(cas, "zhangsan", "zs123456", SERVICE, "127.0.0.1");
		String tgt = ticket.getTicketGrantingTicket();
		assertTrue(tgt.startsWith("TGT-"));
		assertTrue(ticket.getServiceTicket().startsWith("ST-"));
		assertEquals("U0002", new JSONObject(ticket.getUserInfo()).getString("iscUserId"));
		// tgtValidate checks the TGT against an ISC user id, so admin's U0001 must fail for
		// zhangsan's ticket.
		assertTrue(CASClient.tgtValidate(cas, tgt, "U0002"));
		assertFalse(CASClient.tgtValidate(cas, tgt, "U0001"));
		assertEquals(tgt, CASClient.getTgtByUserId(cas, "U0002"));
		// ticketValidateTime answers as text, so the number is parsed before comparing.
		assertTrue(Long.parseLong(CASClient.ticketValidateTime(cas, tgt, "demo")) > 7000);

		// logout is given the /v1/tickets endpoint rather than the base URL. Afterwards the TGT no
		// longer validates, its time is "0", and no service ticket is issued.
		CASClient.logout(cas + "/v1/tickets", tgt);
		assertFalse(CASClient.tgtValidate(cas, tgt, "U0002"));
		assertEquals("0", CASClient.ticketValidateTime(cas, tgt, "demo"));
		assertNull(CASClient.getServiceTicket(cas, tgt, SERVICE));
	}

	@Test
	public void getsTicketsWithAnAesEncryptedPasswordAndThroughTheShortOverloads() throws Exception {
		String cas = StandIn.url();
		// keySeed is a public static shared by the whole JVM, so this assignment changes what
		// AESUtils.decrypt uses for every caller until it is set again.
		AESUtils.keySeed = "isc-key-seed";
		// Encryption mirrors AESUtils.decrypt step for step: the first 16 bytes of the seed's
		// SHA-256 digest as key, AES/ECB/PKCS5Padding, and Base64 text.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("isc-key-seed".getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal("zs123456".getBytes("UTF-8")));

		assertTrue(CASClient.getTicketByAES(cas, "zhangsan", encrypted, SERVICE, "127.0.0.1").getServiceTicket().startsWith("ST-"));
		assertTrue(CASClient.getTicketByAES(cas, "zhangsan", encrypted, SERVICE).getServiceTicket().startsWith("ST-"));
		assertTrue(CASClient.getTicket(cas, "zhangsan", "zs123456", SERVICE).getServiceTicket().startsWith("ST-"));
		CASTicket ticket = new CASTicket();
		// This overload fills the ticket passed in instead of returning one, and it accepts null
		// as its fourth argument.
		CASClient.getTicketGrantingTicket(cas, "zhangsan", "zs123456", null, ticket);
		assertTrue(CASClient.tgtValidate(cas, ticket.getTicketGrantingTicket(), "U0002"));
		// a wrong key decrypts to nothing usable: no ticket
		AESUtils.keySeed = "other-seed";
		assertNull(CASClient.getTicketByAES(cas, "zhangsan", encrypted, SERVICE, "127.0.0.1").getTicketGrantingTicket());
	}

	@Test
	public void refusedLoginsAndUnreachableServer() throws Exception {
		String cas = StandIn.url();
		CASTicket refused = CASClient.getTicket(cas, "zhangsan", "wrong", SERVICE, "127.0.0.1");
		assertNull(refused.getTicketGrantingTicket());
		assertNull(refused.getServiceTicket());
		// A refused login does not throw; it leaves both tickets null and carries the server's
		// error text.
		assertEquals("用户名或密码错误", refused.getErrorMessage());
		try {
			CASClient.getTicket(cas, "zhangsan", "zs123456", "ftp://127.0.0.1/", "127.0.0.1");
			throw new AssertionError("accepted a service that is not http(s)");
		} catch (IllegalArgumentException expected) {
		}
		int closedPort;
		// Binding port 0 and closing the socket at once gives a port that was just freed, so the
		// connection fails unless another process takes the port in between.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		CASTicket down = CASClient.getTicket("http://127.0.0.1:" + closedPort, "zhangsan", "zs123456", SERVICE, "127.0.0.1");
		assertEquals("网络服务异常，请检查认证服务地址", down.getErrorMessage());

		// a server that answers without a body: no ticket, no exception
		HttpServer noBody = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noBody.createContext("/", exchange -> {
			// Status 204 with length -1 sends headers but no body, which each CASClient call below
			// must treat as no ticket rather than an error.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		noBody.start();
		try {
			String empty = "http://127.0.0.1:" + noBody.getAddress().getPort();
			assertNull(CASClient.getTicket(empty, "zhangsan", "zs123456", SERVICE, "127.0.0.1").getTicketGrantingTicket());
			assertNull(CASClient.getServiceTicket(empty, "TGT-1", SERVICE));
			CASTicket ticket = new CASTicket();
			CASClient.getTicketGrantingTicket(empty, "zhangsan", "zs123456", null, ticket);
			assertNull(ticket.getTicketGrantingTicket());
		} finally {
			noBody.stop(0);
		}
	}
}
