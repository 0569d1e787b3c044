/*
 * Encodes bytes to standard Base64 bytes without line breaks.
 */
package com.evtevia.isc.ualogin.client.util;

import java.util.Base64;

public class Base64Util {

	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}
}
