// Stand-in (stubs/) for outside code that no registry serves: the SM2 service that 013_lbss calls.
package com.puhua.basictech.encrypt.service.impl;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

/**
 * Stand-in for the outside SM2 service class of the same name (013_lbss encrypts password hashes
 * with it). Only the member that 013 calls: SM2 public-key encryption on the sm2p256v1 curve
 * (BouncyCastle), key and result as hex; the result is C1 (uncompressed point) C2 C3.
 */
public class SM2en_de_cryptServiceImpl {

	public String encryptData(String data, String publicKeyHex) throws Exception {
		X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
		ECPublicKeyParameters key = new ECPublicKeyParameters(curve.getCurve().decodePoint(Hex.decode(publicKeyHex)), domain);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C2C3);
		engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
		byte[] plain = data.getBytes(StandardCharsets.UTF_8);
		return Hex.toHexString(engine.processBlock(plain, 0, plain.length));
	}
}
