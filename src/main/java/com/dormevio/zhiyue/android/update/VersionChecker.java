/*
 * Compares the installed app's version name with the version the server reports and answers
 * through a Callback. The constructor turns the installed version name into a number with
 * getVersion; check starts a CheckTask only when that number is positive. The task fetches the
 * AppVersion on a background thread, and on the UI thread onPostExecute calls either newVersion or
 * noNewVersion. Once a newer version is found, curVersion is raised to it, so a later check on the
 * same instance reports noNewVersion until an even newer one appears.
 */
package com.dormevio.zhiyue.android.update;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.AppVersion;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.Locale;

import org.apache.http.HttpException;

public class VersionChecker {
	static final String LOG = "VersionChecker";

	final ZhiyueModel zhiyueModel;
	/**
	 * -1 when the installed version name cannot be parsed.
	 */
	double curVersion;

	Callback callback;

	public VersionChecker(ZhiyueModel zhiyueModel, Context context) {
		this.zhiyueModel = zhiyueModel;
		this.curVersion = getVersion(SystemManagers.getVerName(context));
	}

	public VersionChecker setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	public void check() {
		Log.d(LOG, "check new version, old version = " + this.curVersion);

		// An unparsable (-1) or zero version skips the check, and then no callback runs at all.
		if (this.curVersion > 0) {
			new CheckTask(zhiyueModel).execute();
		}
	}

	private class CheckResult {
		final Boolean hasNewVersion;
		final AppVersion appVersion;

		private CheckResult(Boolean hasNewVersion, AppVersion appVersion) {
			this.hasNewVersion = hasNewVersion;
			this.appVersion = appVersion;
		}
	}

	private class CheckTask extends AsyncTask<Void, Void, CheckResult> {
		final ZhiyueModel zhiyueModel;

		private CheckTask(ZhiyueModel zhiyueModel) {
			this.zhiyueModel = zhiyueModel;
		}

		@Override
		protected CheckResult doInBackground(Void... params) {
			AppVersion appVersion = null;
			try {
				appVersion = zhiyueModel.appVerion();
				Log.d(LOG, "query app version");
				if (appVersion != null && StringUtils.isNotBlank(appVersion.getVersion())) {
					double newVersion = getVersion(appVersion.getVersion());
					Log.d(LOG, "query app version, newVersion = " + newVersion);
					double oldVersion = curVersion;
					// For example, installed "2.9" gives 2.009 and server "2.10" gives 2.010, so a
					// new version is reported.
					if (oldVersion < newVersion) {
						curVersion = newVersion;
					}
					return new CheckResult(oldVersion < newVersion, appVersion);
				} else {
					Log.d(LOG, "no new version");
				}
			} catch (HttpException e) {
				Log.d(LOG, "query app version " + e);
			} catch (DataParserException e) {
				Log.d(LOG, "query app version " + e);
			}
			// A null result, a blank version or a failed query all end here as no new version.
			return new CheckResult(false, appVersion);
		}

		@Override
		protected void onPostExecute(CheckResult result) {
			super.onPostExecute(result);

			if (result.hasNewVersion && result.appVersion != null && callback != null && !isCancelled()) {
				Log.d(LOG, "got new version");
				callback.newVersion(result.appVersion.getUrl(), result.appVersion.getVersion(),
						result.appVersion.getChanges());
			} else {
				Log.d(LOG, "no new version");
				// Runs for every outcome other than a found version, so the caller always hears
				// back once the task finishes.
				if (callback != null) {
					callback.noNewVersion();
				}
			}
		}

	}

	/**
	 * Null or any parse failure gives -1, e.g. "2.x" fails in Integer.parseInt and returns -1.
	 */
	private static double getVersion(String s) {
		if (s != null) {
			try {
				String sv = formatVersion(s);

				return Double.parseDouble(sv);
			} catch (Exception e) {
			}
		}

		return -1;
	}

	/**
	 * Keeps only major.minor, the minor as three digits, so the string parses as a double that
	 * orders versions, e.g. "2.3.1" gives "2.003" and then 2.003, and "2.10" (2.010) compares
	 * higher than "2.9" (2.009).
	 */
	private static String formatVersion(String sv) {
		int position = sv.indexOf(".");
		// A string without a dot is returned unchanged, so "3" parses as 3.0.
		if (position != -1) {
			int newPosition = sv.indexOf(".", position + 1);
			if (newPosition != -1) {
				sv = sv.substring(0, newPosition);
			}
			sv = sv.substring(0, position + 1)
					+ String.format(Locale.US, "%03d", Integer.parseInt(sv.substring(position + 1)));
		}
		return sv;
	}

	public static interface Callback {
		void newVersion(String newVersionUrl, String newVersionDesc, String changes);

		void noNewVersion();
	}
}
