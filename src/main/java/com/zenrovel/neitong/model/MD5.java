/*
 * Hashes a string with MD5 and returns the digest as lowercase hex.
 */
package com.zenrovel.neitong.model;

import java.security.MessageDigest;

/**
 * Hash of the identification code as sent to and stored by the server.
 */
public class MD5 {

	/** Lowercase 32-hex MD5 of the UTF-8 bytes of s. */
	public static String createPassword(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(32);
			for (byte b : d)
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			return hex.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present on Android, so the checked exceptions are wrapped
			// as unchecked.
			throw new RuntimeException(e);
		}
	}
}
