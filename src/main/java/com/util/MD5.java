package com.util;

import java.security.MessageDigest;

/** MD5 digest of a text, as lower-case hex (callers upper-case it where needed). */
public class MD5 {

	public static String getStringMD5String(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
