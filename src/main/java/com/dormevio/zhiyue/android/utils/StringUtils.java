package com.dormevio.zhiyue.android.utils;

public class StringUtils {

	/** True for null, empty or whitespace only. */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * The exact negation of isBlank, so whitespace-only strings count as blank.
	 */
	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

}
