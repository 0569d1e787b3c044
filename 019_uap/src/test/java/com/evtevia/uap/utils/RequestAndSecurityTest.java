package com.evtevia.uap.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.evtevia.uap.utils.security.DataEncryption;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class RequestAndSecurityTest {

	private static HttpServletRequest request(final Map<String, String> headers) {
		return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> "getRemoteAddr".equals(method.getName())
						? "127.0.0.1" : headers.get(args[0]));
	}

	@Test
	public void clientIpComesFromProxyHeadersFirst() {
		Map<String, String> headers = new HashMap<String, String>();
		assertEquals("127.0.0.1", RequestUtils.getClientIpAddr(request(headers)));
		headers.put("x-forwarded-for", "unknown");
		headers.put("Proxy-Client-IP", "10.0.0.2");
		assertEquals("10.0.0.2", RequestUtils.getClientIpAddr(request(headers)));
		headers.put("x-forwarded-for", "10.0.0.1, 10.0.0.9");
		assertEquals("10.0.0.1", RequestUtils.getClientIpAddr(request(headers)));
	}

	@Test
	public void decryptsWhatTheBrowserEncrypted() throws Exception {
		String key = "0123456789abcdef";
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		String sent = Base64.getEncoder().encodeToString(cipher.doFinal("127.0.0.1;2121;用户;pw".getBytes("UTF-8")));
		assertEquals("127.0.0.1;2121;用户;pw", DataEncryption.decryptByAESForJS(sent, key));
		try {
			DataEncryption.decryptByAESForJS(sent, "fedcba9876543210");
			fail();
		} catch (Exception e) {
			// a wrong key fails the padding check
		}
	}
}
