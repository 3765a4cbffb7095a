/*
 * Creates and reads the launch intent for ImgViewerActivity. Every start and startForResult
 * overload ends in buildIntent. The single-URL overloads wrap the URL in a one-element list and
 * delegate to the list overloads. The Article overloads take the image URL list, id, title and
 * share text from the article. The URL list crosses the intent as a JSON string that
 * getInputImageUrls parses back, while the offset and the optional texts are plain extras read by
 * the other getInput methods.
 */
package com.dormevio.zhiyue.android.view.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.json.JsonParser;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;
import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class ImgViewerActivityFactory {

	private static final String KEY_IMAGE_OFFSET = "imgOffset";
	private static final String KEY_IMAGE_URLS = "imgUrls";
	private static final String KEY_TITLE = "title";
	private static final String KEY_ARTICLEID = "articleId";
	private static final String KEY_SHARE_TEXT = "shareText";
	
	/**
	 * Returns null if the URL list cannot be written as JSON, and every caller then skips
	 * launching.
	 */
	private static Intent buildIntent(Context context, List<String> imgUrls,
			int imgOffset, String articleId,
			String imgTitle, String shareText) {
		Intent intent = null;
		try {
			intent = new Intent(context, ImgViewerActivity.class);
			
			String imgUrlsJson = JsonWriter.writeValue(imgUrls);
			
			intent.putExtra(KEY_IMAGE_URLS, imgUrlsJson);
			intent.putExtra(KEY_IMAGE_OFFSET, imgOffset);
			// A blank or null article id, title or share text is left out entirely. The matching
			// getter then returns null instead of an empty or whitespace string.
			if (StringUtils.isNotBlank(articleId)) {
				intent.putExtra(KEY_ARTICLEID, articleId);
			}
			if (StringUtils.isNotBlank(imgTitle)) {
				intent.putExtra(KEY_TITLE, imgTitle);
			}
			if (StringUtils.isNotBlank(shareText)) {
				intent.putExtra(KEY_SHARE_TEXT, shareText);
			}

		} catch (JsonFormaterException e) {
			e.printStackTrace();
			intent = null;
		}
		return intent;
	}

	public static String getInputShareText(Intent intent) {
		return intent.getStringExtra(KEY_SHARE_TEXT);
	}
	
	public static String getInputImgTitle(Intent intent) {
		return intent.getStringExtra(KEY_TITLE);
	}
	
	public static String getInputArticleId(Intent intent) {
		return intent.getStringExtra(KEY_ARTICLEID);
	}

	/**
	 * Returns null when the stored JSON fails to parse; the failure is only printed.
	 */
	public static List<String> getInputImageUrls(Intent intent) {
		String json = intent.getStringExtra(KEY_IMAGE_URLS);
		List<String> values = null;
		try {
			values = JsonParser.getArrayEx(json, String.class);
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return values;
	}

	/**
	 * Defaults to 0 when the extra is absent.
	 */
	public static int getInputImageOffset(Intent intent) {
		return intent.getIntExtra(KEY_IMAGE_OFFSET, 0);
	}
	
	/**
	 * Wraps the single URL in a list of size one and reuses the list overload, so both paths share
	 * the same serialization.
	 */
	public static void start(Context context, String imgUrl, int imgOffset, String articleId,
			String imgTitle, String shareText) {
		ArrayList<String> imgUrls = new ArrayList<String>(1);
		imgUrls.add(imgUrl);
		start(context, imgUrls, imgOffset, articleId, imgTitle, shareText);
	}
	
	public static void start(Context context, List<String> imgUrls,
			int imgOffset, String articleId, String imgTitle, String shareText) {
		Intent intent = buildIntent(context,
				imgUrls, imgOffset, articleId,
				imgTitle, shareText);
		if (intent != null) {
			context.startActivity(intent);
		} 
	}
	
	/**
	 * requestCode comes first in both URL-based startForResult overloads. In the Article overload
	 * below, it sits before imgOffset instead.
	 */
	public static void startForResult(int requestCode, Activity activity,
			String imgUrl, int imgOffset, String articleId, String imgTitle,
			String shareText) {
		ArrayList<String> imgUrls = new ArrayList<String>(1);
		imgUrls.add(imgUrl);
		startForResult(requestCode, activity, imgUrls, imgOffset, articleId, imgTitle, shareText);
	}
	
	public static void startForResult(int requestCode, Activity activity,
			List<String> imgUrls, int imgOffset, String articleId,
			String imgTitle, String shareText) {
		Intent intent = buildIntent(activity,
				imgUrls, imgOffset, articleId, imgTitle, shareText);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
	
	/**
	 * article and its content must be non-null, because both are dereferenced before buildIntent
	 * runs.
	 */
	public static void start(Context context, Article article, int imgOffset) {
		Intent intent = buildIntent(
				context,
				article.getContent().getImageUrls(),
				imgOffset,
				article.getId(),
				article.getTitle(),
				article.getShareText()					
				);
		if (intent != null) {
			context.startActivity(intent);
		} 
	}

	/**
	 * Uses the same extraction as the Article start overload. Here requestCode precedes imgOffset,
	 * and both are ints, so swapping them still compiles.
	 */
	public static void startForResult(Activity activity, Article article,
			int requestCode, int imgOffset) {
		Intent intent = buildIntent(
				activity,
				article.getContent().getImageUrls(),
				imgOffset,
				article.getId(),
				article.getTitle(),
				article.getShareText()					
				);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}
	
}
