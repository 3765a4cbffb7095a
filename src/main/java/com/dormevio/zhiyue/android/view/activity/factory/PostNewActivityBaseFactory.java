package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Intent;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.service.draft.Utils;

/**
 * Opens the app's post screen on a saved draft; the draft travels as JSON in the "draft" extra.
 */
public class PostNewActivityBaseFactory {

	private static final String KEY_DRAFT = "draft";

	public static void startActitity(Activity activity, ZhiyueApplication application, PostDraft draft) {
		// The screen class comes from ZhiyueApplication rather than being fixed here.
		Intent intent = new Intent(activity, application.getPostNewActivity());
		// The draft is sent as a JSON string. getDraft hands back that string, and turning it back
		// into a draft is up to the screen.
		intent.putExtra(KEY_DRAFT, Utils.getJson(draft));
		activity.startActivity(intent);
	}

	/** The draft's JSON, or null when the screen was opened without one. */
	public static String getDraft(Intent intent) {
		return intent.getStringExtra(KEY_DRAFT);
	}
}
