package com.dormevio.zhiyue.android.utils;

import java.security.MessageDigest;

public class MD5String {

	/** The MD5 of the UTF-8 bytes as 32 lower-case hex digits, or null when it fails. */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest)
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

}
