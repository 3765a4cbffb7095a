/*
 * Builds intents that open an activity class chosen by the caller, carrying a title, data type,
 * clip id, optional image id and optional cover data, and reads those extras back. The start and
 * startForResult overloads all delegate to the public buildIntent, passing null for whatever they
 * omit. startMainActivity instead reuses the current activity's own intent. getDraft and
 * getArticleJson read the draft and articleJson extras that SplashActivityFactory writes.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.cover.CoverMeta;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ZhiyueActivity;

public class MainActivityFactory {

	private static final String KEY_TITLE = "title";
	private static final String KEY_DATATYPE = "dataType";
	private static final String KEY_CLIPID = "clipId";
	private static final String KEY_COVER_STORY = "coverData";
	private static final String KEY_IMAGE_ID = "imageId";

	public static void start(Context context, Class<?> activityClass,
			String title, String dataType, String clipId, CoverMeta coverData)
			throws JsonFormaterException {
		context.startActivity(buildIntent(context, activityClass, title,
				dataType, clipId, null, coverData));
	}

	public static void start(Context context, Class<?> activityClass,
			String title, String dataType, String clipId, String imageId,
			CoverMeta coverData) throws JsonFormaterException {
		context.startActivity(buildIntent(context, activityClass, title,
				dataType, clipId, imageId, coverData));
	}

	public static void start(Context context, Class<?> activityClass,
			String title, String dataType, String clipId) {
		context.startActivity(buildIntent(context, activityClass, title,
				dataType, clipId, null, null));
	}

	public static void startForResult(Activity activity, Class<?> activityClass,
			String title, String dataType, String clipId, CoverMeta coverData,
			int requestCode) throws JsonFormaterException {
		activity.startActivityForResult(buildIntent(activity, activityClass,
				title, dataType, clipId, null, coverData), requestCode);
	}
	
	/**
	 * Reusing getIntent keeps every extra the current activity was started with. The intent is
	 * retargeted to activityClass, and only dataType and title are overwritten with the user feed
	 * values.
	 */
	public static void startMainActivity(ZhiyueActivity activity, Class<?> activityClass) {
		Intent intent = activity.getIntent();
		intent.setClass(activity, activityClass);
		intent.putExtra(KEY_DATATYPE, "userfeed");
		intent.putExtra(KEY_TITLE, activity.getResources().getString(R.string.title_activity_feed));
		activity.startActivity(intent);
	}

	public static String getDraft(Intent intent) {
		return intent.getStringExtra("draft");
	}
	
	public static String getArticleJson(Intent intent) {
		return intent.getStringExtra("articleJson");
	}
	
	public static String getTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}

	public static String getDataType(Intent intent) {
		return intent.getStringExtra(KEY_DATATYPE);
	}

	public static String getClipId(Intent intent) {
		return intent.getStringExtra(KEY_CLIPID);
	}
	
	public static String getImageId(Intent intent) {
		return intent.getStringExtra(KEY_IMAGE_ID);
	}

	/**
	 * Any parse failure is swallowed without logging and yields null, so a null result cannot tell
	 * absent cover data apart from bad JSON.
	 */
	public static CoverMeta getCoverData(Intent intent) {
		String json = intent.getStringExtra(KEY_COVER_STORY);
		CoverMeta meta = null;
		try {
			meta = JsonParser.getValueEx(json, CoverMeta.class);
		} catch (DataParserException e) {
		}
		return meta;
	}

	public static Intent buildIntent(Context context, Class<?> activityClass,
			String title, String dataType, String clipId, String imageId,
			CoverMeta coverData) {
		Intent intent = new Intent(context, activityClass);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_DATATYPE, dataType);
		intent.putExtra(KEY_CLIPID, clipId);
		// If the cover data cannot be serialized, only that extra is skipped; the intent is still
		// returned and started with the other extras.
		try {
			String coverDatajson = JsonWriter.writeValue(coverData);
			intent.putExtra(KEY_COVER_STORY, coverDatajson);
		} catch (JsonFormaterException e) {
			e.printStackTrace();
		}
		// Overloads without an image id pass null here, so getImageId returns null for intents
		// built by them.
		intent.putExtra(KEY_IMAGE_ID, imageId);
		return intent;
	}
}
