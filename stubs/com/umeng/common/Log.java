/*
 * Stand-in for com.umeng.common.Log of the Umeng SDK, which is not used here. Written from the
 * app's calls only: it writes to android.util.Log.
 */
package com.umeng.common;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
