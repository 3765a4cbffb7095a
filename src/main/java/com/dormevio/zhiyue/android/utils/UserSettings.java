package com.dormevio.zhiyue.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The user's settings in the default shared preferences, the ones the settings screen
 * (R.xml.preferences) edits. Keys: "font_size" (a value of R.array.pref_font_size_values),
 * "network_saving" (a value of R.array.pref_network_saving_values), "sns_auto_share" and
 * "enable_notification".
 */
public class UserSettings {
	/**
	 * The first four must match the keys of R.xml.preferences, or this class and the settings
	 * screen read different values.
	 */
	private static final String KEY_FONT_SIZE = "font_size";
	private static final String KEY_NETWORK_SAVING = "network_saving";
	private static final String KEY_AUTO_SHARE = "sns_auto_share";
	private static final String KEY_NOTIFICATION = "enable_notification";
	/**
	 * These two hold the daily count kept by getTodayActiveTimes.
	 */
	private static final String KEY_ACTIVE_DAY = "active_day";
	private static final String KEY_ACTIVE_TIMES = "active_times";

	private final SharedPreferences preferences;

	private UserSettings(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/** A light view over the preferences, which Android itself keeps once per process. */
	public static UserSettings getInstance(Context context) {
		// A new instance per call; every instance reads and writes the same stored values.
		return new UserSettings(context);
	}

	/** "75", "100" or "150"; "100" until the user picks one. */
	public String getArticleFontSize() {
		return preferences.getString(KEY_FONT_SIZE, "100");
	}

	public void setArticleFontSize(String fontSize) {
		// commit writes synchronously, so a read right after this call sees the new size.
		preferences.edit().putString(KEY_FONT_SIZE, fontSize).commit();
	}

	/** "0" load article images always, "1" on Wi-Fi only, "2" never; "0" until the user picks one. */
	public String getNetworkSaving() {
		return preferences.getString(KEY_NETWORK_SAVING, "0");
	}

	public boolean isAutoShareLike() {
		return preferences.getBoolean(KEY_AUTO_SHARE, false);
	}

	public boolean isReceiveNotification() {
		// Notifications default to on, while auto-share defaults to off.
		return preferences.getBoolean(KEY_NOTIFICATION, true);
	}

	/**
	 * Counts this call as one activation today and returns today's count, so the first call of a
	 * day returns 1.
	 */
	public int getTodayActiveTimes() {
		// Locks on the class because instances are made per call; locking on this would let two
		// callers read the same count and both store it plus one.
		synchronized (UserSettings.class) {
			// Year, month and day as eight digits in the default time zone; any new day string
			// restarts the count.
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			// Stored day equal to today with count 3 gives 4; a stored earlier day, or none, gives
			// 1.
			int times = today.equals(preferences.getString(KEY_ACTIVE_DAY, null))
					? preferences.getInt(KEY_ACTIVE_TIMES, 0) + 1 : 1;
			preferences.edit().putString(KEY_ACTIVE_DAY, today).putInt(KEY_ACTIVE_TIMES, times).commit();
			return times;
		}
	}
}
