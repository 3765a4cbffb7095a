/*
 * Keeps the analytics call sites working with nothing behind them: config lookups return null,
 * setup and lifecycle calls do nothing, and each event call writes one debug line under the
 * EventTrace tag.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

/**
 * Analytics facade. No analytics service is connected: events are written to the log, and there
 * are no online config params.
 */
public class EventTrace {

	private static final String TAG = "EventTrace";

	/** Always null: no online config. */
	public static String getConfigParams(Context context, String key) {
		return null;
	}

	public static void setAutoLocation(boolean value) {
	}

	public static void setDebugModel(boolean mode) {
	}

	public static void setReportPolicy(Context context, int policy) {
	}

	public static void updateOnlineConf(Context context) {
	}

	public static void setActivityDurationTrack(boolean value) {
	}

	/**
	 * The lifecycle hooks are empty, so calling them in any order, or not at all, changes nothing.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void registerExceptionFeedback(Context context) {
	}

	public static void onEventBegin(Context context, String eventId) {
		log("begin " + eventId);
	}

	/**
	 * The label follows the event id after one space, so eventId share with label weibo logs begin
	 * share weibo.
	 */
	public static void onEventBegin(Context context, String eventId, String label) {
		log("begin " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId) {
		log("end " + eventId);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		log("end " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId) {
		log(eventId);
	}

	/**
	 * Plain events carry no prefix, so share with label weibo logs share weibo.
	 */
	public static void onEvent(Context context, String eventId, String label) {
		log(eventId + " " + label);
	}

	/**
	 * Every event method goes through here, so a change of tag or log level reaches all events at
	 * once.
	 */
	private static void log(String event) {
		Log.d(TAG, event);
	}
}
