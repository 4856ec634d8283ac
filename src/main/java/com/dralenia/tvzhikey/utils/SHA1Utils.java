/*
 * Hashes a string's UTF-8 bytes with SHA-1 into 40 lowercase hex characters.
 */
package com.dralenia.tvzhikey.utils;

import java.security.MessageDigest;

public class SHA1Utils {

	/** 小写十六进制 SHA-1；空输入返回 "" */
	public static String encryptToSHA(String info) {
		if (info == null || info.length() == 0)
			return "";
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
