/*
 * Forwards each call unchanged to android.util.Log at the matching level and tag.
 */
package com.dormevio.zhiyue.android.utils;

/**
 * The app's log, written to android.util.Log.
 */
public class Log {

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		android.util.Log.i(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	/**
	 * Uses the throwable's string form as the message, so the entry always has text; a null
	 * throwable gives "null".
	 */
	public static void e(String tag, Throwable tr) {
		android.util.Log.e(tag, String.valueOf(tr), tr);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}

}
