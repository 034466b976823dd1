package com.ml.utils;

import java.security.MessageDigest;

/**
 * Digest helpers for account passwords.
 */
public class AESEncode {

	/**
	 * Lowercase hex MD5 of the UTF-8 bytes of str (32 characters).
	 */
	public static String getPwMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
