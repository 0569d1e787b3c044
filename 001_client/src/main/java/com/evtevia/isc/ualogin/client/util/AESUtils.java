/*
 * Turns Base64 AES ciphertext back into UTF-8 text. CASClientTest builds its ciphertext with the
 * same key derivation, so the two must change together.
 */
package com.evtevia.isc.ualogin.client.util;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(AES/ECB/PKCS5Padding)解密: 密钥为 key 的 SHA-256 摘要前16字节, 密文为 Base64 文本.
 */
public class AESUtils {

	/** CASClient.getTicketByAES 解密口令用的密钥种子, 取系统属性 isc.aes.keySeed. */
	public static String keySeed = System.getProperty("isc.aes.keySeed");

	public static String decrypt(String content, String key) throws Exception {
		// A seed of any length gives a 32-byte SHA-256 digest, and copyOf keeps 16 bytes of it, so
		// the cipher always gets an AES-128 key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
		// trim drops surrounding whitespace before decoding; a null content or key throws
		// NullPointerException.
		return new String(cipher.doFinal(Base64.getDecoder().decode(content.trim())), "UTF-8");
	}
}
