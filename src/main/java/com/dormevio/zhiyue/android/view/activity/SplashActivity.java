/*
 * Shows the welcome screen while SplashInitTask runs, with a five-second timeout as a fallback way
 * forward. When the timer fires, it launches the main activity only if ActivityManager still lists
 * this activity, and removes it in the same call. The background image comes from the assets when
 * one is present, otherwise from a drawable. onDestroy recycles that image and cancels the init
 * task.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.ActivityManager;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.SplashInitTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * 运行程序时欢迎界面
 * 
 */
public class SplashActivity extends ZhiyueActivity {
	// -------------------------------------------------------------------------
	// constants
	private static final String TAG = "SplashActivity";

	// -------------------------------------------------------------------------
	// fields
	private ZhiyueScopedImageFetcher imageFetcher;

	/**
	 * Kept so onDestroy can cancel the task if the screen closes first.
	 */
	private SplashInitTask splashInitTask;

	private ZhiyueApplication zhiyueApplication;

	/**
	 * Held as a field so onDestroy can recycle it.
	 */
	Bitmap backGround = null;

	// -------------------------------------------------------------------------
	// overriden methods in ZhiyueActivity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		init();
		setDelayFinishSplash();
	}

	private void setDelayFinishSplash() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// containAndRemove both checks and removes the entry, so this path runs only if
				// the activity is still registered after 5000 ms. The timeout is then traced as an
				// exception before the main activity starts.
				if (ActivityManager.getInstance().containAndRemove(SplashActivity.this)) {
					String message = "splash time out";
					ZhiyueEventTrace.startException(SplashActivity.this, message);
					finish();
					MainActivityFactory.startMainActivity(SplashActivity.this,
							zhiyueApplication.getMainActivity());
				}
			}
		}, 5000);
	}

	private void init() {
		View loadingField = ViewUtils.getLoadingField(this);
		Animation fade_in_anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// The loading indicator stays hidden for the first 2500 ms before it fades in.
		fade_in_anim.setStartOffset(2500);
		loadingField.startAnimation(fade_in_anim);

		zhiyueApplication = (ZhiyueApplication) getApplication();
		// 图片加载
		imageFetcher = zhiyueApplication.createScopedImageFetcher();

		splashInitTask = new SplashInitTask(this, zhiyueApplication, imageFetcher);
		splashInitTask.execute();

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Asks for a full decode; these options are passed only on the drawable fallback paths.
		options.inJustDecodeBounds = false;
		AssetManager am = getAssets();
		try {
			// An asset named bg_welcome.jpg wins over bg_welcome.png. With neither, or if listing
			// or opening the assets throws, the bundled drawable is decoded instead.
			List<String> list = Arrays.asList(am.list(""));
			if (list.contains("bg_welcome.jpg")) {
				// try-with-resources closes the asset stream after decoding, even if decoding
				// throws.
				try (InputStream in = am.open("bg_welcome.jpg")) {
					backGround = BitmapFactory.decodeStream(in);
				}
			} else if (list.contains("bg_welcome.png")) {
				try (InputStream in = am.open("bg_welcome.png")) {
					backGround = BitmapFactory.decodeStream(in);
				}
			} else {
				backGround = BitmapFactory.decodeResource(getResources(), R.drawable.bg_welcome,
						options);
			}
		} catch (IOException e) {
			backGround = BitmapFactory.decodeResource(getResources(), R.drawable.bg_welcome, options);
		}
		ImageView backgroundView = (ImageView) findViewById(R.id.bg);
		backgroundView.setImageDrawable(new BitmapDrawable(backGround));
	}

	@Override
	protected void onResume() {
		super.onResume();
		imageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back ends the whole process, not just this screen; other keys return false and are left
		// unhandled here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			System.exit(0);
			ret = true;
		}

		return ret;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt the task's background thread.
		if (splashInitTask != null)
			splashInitTask.cancel(true);
		// The check avoids recycling twice, and the field is cleared so later code sees no bitmap.
		if (null != backGround && !backGround.isRecycled()) {
			backGround.recycle();
			backGround = null;
		}
	}

}
