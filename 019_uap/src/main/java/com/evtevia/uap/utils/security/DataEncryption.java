package com.evtevia.uap.utils.security;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据加解密
 */
public class DataEncryption {

	/**
	 * 解密前台js以AES（ECB模式，PKCS7补位，密钥为key的UTF-8字节）加密并经Base64编码的数据
	 * @param cipherText Base64编码的密文
	 * @param key 密钥，16、24或32个字节
	 * @return 明文
	 * @throws Exception 密钥或密文不正确时抛出
	 */
	public static String decryptByAESForJS(String cipherText, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), "UTF-8");
	}
}
