// Stand-in (stubs/) for outside code that no registry serves: the SHA-256 service that 013_lbss calls.
package com.puhua.basictech.encrypt.service.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the outside SHA-256 service class of the same name (013_lbss hashes passwords with
 * it). Only the member that 013 calls: the SHA-256 digest of the UTF-8 text, as lower-case hex.
 */
public class SHA256en_de_cryptServiceImpl {

	public String encryptData(String data) throws Exception {
		return Hex.toHexString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
	}
}
