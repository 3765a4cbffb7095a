package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;

/**
 * Short toasts for the failures and notices the screens report.
 */
public class MessageUtils {

	/**
	 * The message is shown as given, so callers pass text already meant for the user.
	 */
	public static void notifyFailed(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the same connection-failure string as notifyNetworkError.
	 */
	public static void notifyNetWorkUnusable(Context context) {
		Toast.makeText(context, R.string.error_network_connection_fail, Toast.LENGTH_SHORT).show();
	}

	public static void notifyNetworkError(Context context) {
		Toast.makeText(context, R.string.error_network_connection_fail, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the same server-data failure string as notifyGetUserInfoFailed.
	 */
	public static void notifyGetAppclipsFailed(Context context) {
		Toast.makeText(context, R.string.error_server_return_data_fail, Toast.LENGTH_SHORT).show();
	}

	public static void notifyGetUserInfoFailed(Context context) {
		Toast.makeText(context, R.string.error_server_return_data_fail, Toast.LENGTH_SHORT).show();
	}

	/** Shown on the first back press; a second one within two seconds exits. */
	public static void notifyReadyToExit(Context context) {
		Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
	}
}
