package com.dormevio.zhiyue.android.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;

/**
 * Base of every screen: registers it with the ActivityManager while it lives, reports it to the
 * event trace and tells the NetworkReceiver whether the app is in the foreground.
 */
public abstract class ZhiyueActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so exit() reaches every screen that is still
		// alive.
		ActivityManager.getInstance().add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZhiyueEventTrace.onResume(this);
		// Android pauses the old screen before it resumes the next one, so moving between screens
		// leaves the flag true.
		NetworkReceiver.setAppInuse(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ZhiyueEventTrace.onPause(this);
		NetworkReceiver.setAppInuse(false);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy(). After exit() the screen is already gone, and this
		// returns false.
		ActivityManager.getInstance().containAndRemove(this);
		super.onDestroy();
	}
}
