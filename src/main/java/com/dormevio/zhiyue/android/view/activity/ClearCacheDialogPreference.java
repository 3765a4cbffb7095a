/*
 * Settings preference whose dialog confirms clearing the cache and then clears it in the
 * background. The dialog text is kept in a field and written into the custom layout's text view
 * each time the dialog view is bound. On a positive close a ClearCacheTask shows a non-cancelable
 * progress dialog, records the event with cacheSize, clears the internal image fetcher's cache and
 * cleans the app cache directory through a name filter. On success the summary and message drop to
 * zero and true is persisted; on either outcome the progress dialog closes and a finished alert
 * appears.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.File;
import java.io.FileFilter;

public class ClearCacheDialogPreference extends DialogPreference {

	/**
	 * Log entries are tagged with SettingActivity's class name.
	 */
	private static final String LOG_TAG = SettingActivity.class.getName();

	/**
	 * Supplied through setCacheSize and used only for the event trace.
	 */
	private long cacheSize = 0;
	private TextView text;
	private CharSequence textTemp;
	private ProgressBar progress;
	/**
	 * Must be an Activity, since doInBackground casts it to reach the application.
	 */
	private Context context;

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public ClearCacheDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setDialogLayoutResource(R.layout.dialog_clear_cache);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		progress = (ProgressBar) view.findViewById(R.id.progressBar);
		text = (TextView) view.findViewById(R.id.text);
		text.setText(textTemp);
	}

	@Override
	public void setDialogMessage(CharSequence dialogMessage) {
		textTemp = dialogMessage;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// A negative or cancelled close does nothing.
		if (positiveResult)
			new ClearCacheTask().execute();
	}

	private class ClearCacheTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Built when the task is constructed, on the thread that runs onDialogClosed.
		 */
		ProgressDialog progressDialog = new ProgressDialog(getContext());

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(
					context.getText(R.string.cleaning_cache));
			progressDialog.setCancelable(false);
			progressDialog.setInverseBackgroundForced(false);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread; any exception from the clearing steps is logged and turns
			// into a false result.
			ZhiyueEventTrace.clearCache(getContext(), cacheSize);

			ZhiyueApplication application = (ZhiyueApplication) ((Activity) context)
					.getApplication();
			SystemManagers systemManager = application.getSystemManager();
			try {
				application.getInternalImageFetcher().clearCacheDirectly();
				FileUtils.cleanDirectory(systemManager.getAppCacheDir(),
						new FileFilter() {
							@Override
							public boolean accept(File file) {
								// The filter is true for every name that contains neither
								// "images" nor "css", so those folders are kept.
								return !file.getName().contains("images") && !file
										.getName().contains("css");
							}
						});
			} catch (Exception e) {
				Log.e(LOG_TAG, e);
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				// After a successful clear, the summary and the next dialog message both read the
				// current-cache label followed by "0.0K".
				String msg = context.getString(R.string.current_cache)
						+ "0.0K";
				setSummary(msg);
				setDialogMessage(msg);
				persistBoolean(true);
			}
			// Runs for both outcomes, so the finished alert also appears after a failed clear.
			progressDialog.dismiss();
			ViewUtils.showAlertDialog(getContext(),
					R.string.finish_cleaning_cache,
					null);
		}

	}
}
