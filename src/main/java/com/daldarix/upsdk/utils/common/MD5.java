/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits; null is hashed as an empty
 * string, and any exception gives an empty string.
 */
package com.daldarix.upsdk.utils.common;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class MD5 {

	/**
	 * 字符串的MD5，32位小写十六进制
	 */
	public static String getStr2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(str == null ? "" : str).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps a negative byte such as -1 printing as the two digits
				// ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
