/*
 * Signs the four AuthenticationVO fields into an HS256 token under short claim names and reads
 * them back after checking the signature. Both directions decode the same Base64 key text, so a
 * token verifies only with the key text it was signed with.
 */
package com.evtevia.uap.jwt;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.Key;
import java.util.Base64;

import javax.crypto.spec.SecretKeySpec;

public class JsonWebTokenUtility {

	// Signature JSON Web Token
	public static String createJsonWebToken(AuthenticationVO authenticationVo, String key) {
		// These claim names must match the ones read back in parseJsonWebToken.
		return Jwts.builder()
                .claim("authds", authenticationVo.getAuthorizedServer())
                .claim("auths", authenticationVo.getAuthorizeServer())
                .claim("ipseg", authenticationVo.getIpSegment())
                .claim("limit", authenticationVo.getTimeLimit())
                .signWith(SignatureAlgorithm.HS256, deserializeKey(key))
                .compact();
	}
	
	/**
	 * The key text must be standard Base64; a decoding error throws IllegalArgumentException,
	 * which is not a JwtException, so neither method here catches it.
	 */
	private static Key deserializeKey(String encodedKey) {
		byte[] decodedKey = Base64.getDecoder().decode(encodedKey);
		return new SecretKeySpec(decodedKey, SignatureAlgorithm.HS256.getJcaName());
	}

	// Verify the JSON Web Token
	public static AuthenticationVO parseJsonWebToken(String jwtString, String key) {
        AuthenticationVO authenticationVO = null;
		try {
            // parseClaimsJws accepts only a signed token and throws a JwtException on a bad
            // signature or malformed input, which leaves the result null.
            Claims claims = Jwts.parser()
                    .setSigningKey(deserializeKey(key))
                    .parseClaimsJws(jwtString).getBody();

            authenticationVO = new AuthenticationVO();
            authenticationVO.setAuthorizedServer((String)claims.get("authds"));
            authenticationVO.setAuthorizeServer((String)claims.get("auths"));
            authenticationVO.setIpSegment((String)claims.get("ipseg"));
            authenticationVO.setTimeLimit((String) claims.get("limit"));
            System.out.println("111");
		} catch (JwtException ex) {
            ex.printStackTrace();
            System.out.println(ex);
            System.out.println("zzz");
		}
		
		// Null means verification failed, and SecurityFilter answers it with the ERRORCODE
		// message.
		return authenticationVO;
	}
}
