/*
 * Builds the settings screen from the preferences resource and shows the current cache size on the
 * clear-cache entry. It also connects the notification switch to the push service. The
 * sns_connection, feedback and check_update entries are handled here when clicked, and any other
 * click goes to PreferenceActivity's own handling.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.service.PushServiceMonitor;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.update.UpdateController;

import java.io.File;
import java.io.IOException;

/**
 * The settings screen on R.xml.preferences. Font size, network saving and auto share are plain
 * preferences read elsewhere (UserSettings, ZhiyueApplication); this class handles the entries
 * that do something.
 */
@SuppressWarnings("deprecation")
public class SettingActivity extends PreferenceActivity {

	private static final String TAG = "SettingActivity";

	private static final String KEY_NOTIFICATION = "enable_notification";
	private static final String KEY_SNS_CONNECTION = "sns_connection";
	private static final String KEY_CLEAR_CACHE = "clear_cache";
	private static final String KEY_CHECK_UPDATE = "check_update";
	private static final String KEY_FEEDBACK = "feedback";

	ZhiyueApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		application = (ZhiyueApplication) getApplication();

		long cacheSize = application.getSystemManager().getAppCacheUsageSize();
		// The byte count is divided by 1024f as a float so the fraction is kept. For example, 2560
		// bytes gives 2.5 and the text "2.5K", which is appended to the current_cache string.
		String cache = getString(R.string.current_cache) + String.format("%.1fK", cacheSize / 1024f);
		// The entry under clear_cache in R.xml.preferences must be a ClearCacheDialogPreference,
		// or this cast throws. It receives the raw byte count, and the same text is used for both
		// its summary and its dialog message.
		ClearCacheDialogPreference clearCache = (ClearCacheDialogPreference) findPreference(KEY_CLEAR_CACHE);
		clearCache.setCacheSize(cacheSize);
		clearCache.setSummary(cache);
		clearCache.setDialogMessage(cache);

		// Turning notifications on or off adds or removes this app from the push service's list.
		findPreference(KEY_NOTIFICATION).setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue) {
						// When the app needs no push service, the change is still accepted but
						// nothing is sent. A failing push call is only logged, and the switch
						// keeps its new value.
						if (application.isNeedPushService()) {
							try {
								PushServiceMonitor.getInstance(application).execute((Boolean) newValue);
							} catch (IOException e) {
								Log.e(TAG, "push service", e);
							}
						}
						// Returning true lets the preference store the new value.
						return true;
					}
				});
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if (KEY_SNS_CONNECTION.equals(key)) {
			startActivity(new Intent(this, SettingSNSConnectionActivity.class));
		} else if (KEY_FEEDBACK.equals(key)) {
			startActivity(new Intent(this, FeedbackActivity.class));
		} else if (KEY_CHECK_UPDATE.equals(key)) {
			// With no download directory the click is still consumed, but no update check starts.
			File downloadDir = application.getSystemManager().getDownloadDir();
			if (downloadDir != null) {
				new UpdateController(application.getZhiyueModel(), this, downloadDir.toString())
						.execute(true);
			}
		} else {
			// The superclass decides about keys not handled here and returns whether it handled
			// them.
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		// Each key handled above counts as handled, even when the update check was skipped.
		return true;
	}
}
