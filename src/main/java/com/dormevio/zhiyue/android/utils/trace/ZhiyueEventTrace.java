/*
 * Gives the app fixed, named analytics events by passing each call on to EventTrace with a
 * constant event id and, where given, a label or tag. init asks for an online config refresh, then
 * reads the activityDurationTrack setting to switch activity duration tracking on or off. It then
 * fixes the upload policy, debug output and location settings. registerExceptionFeedback also
 * stores its context in a static field, and the overloads that take no context pass that stored
 * context on, so they rely on registerExceptionFeedback having run first.
 */
package com.dormevio.zhiyue.android.utils.trace;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.Log;

public class ZhiyueEventTrace {
	/**
	 * Used only for the two log lines in init.
	 */
	private static final String TAG = "ZhiyueEventTrace";

	/**
	 * Event ids: the string values, not the field names, are what EventTrace receives as the event
	 * name.
	 */
	private static final String EVENT_VIEW_ARTICLE = "viewArticle";
	private static final String EVENT_VIEW_ARTICLE_IMAGE = "viewArticleImage";
	private static final String EVENT_GO_SETTING = "goSetting";
	private static final String EVENT_GO_COMMENT = "goComment";
	private static final String EVENT_GO_POST = "goPost";
	private static final String EVENT_SELECT_PICTRUE = "selectPicture";
	private static final String EVENT_TAKE_PICTRUE = "takePicture";
	private static final String EVENT_UPLOAD_PICTRUE_FAIL = "uploadPictureFail";
	private static final String EVENT_SET_FONTSIZE = "setFontSize";
	private static final String EVENT_SET_SCREEN_BRIGHTNESS = "setScreenBrightness";
	private static final String EVENT_CLEARE_CACHE = "clearCache";
	private static final String EVENT_SET_AUTO_SHARE = "setAutoShare";
	private static final String EVENT_COMMIT_LIKE_FAIL = "commitLikeFail";
	private static final String EVENT_COMMIT_COMMENT_FAIL = "commitCommentFail";
	private static final String EVENT_START_FAIL_ON_NETERROR = "startFailOnNetError";
	private static final String EVENT_START_FAIL_ON_DATAERROR = "startFailOnDataError";

	private static final String EVENT_START_FAIL = "startFail";
	private static final String EVENT_DRAFT_FAILED = "draftFailed";
	private static final String EVENT_DRAFT_SUCCESS = "draftSucess";
	private static final String EVENT_DRAFT_RETRY = "draftRetry";
	private static final String EVENT_START_WARN = "startException";

	/**
	 * The two image ids are prefixed with a cache name at call time; the provider and common ids
	 * are sent unchanged.
	 */
	private static final String EVENT_READ_PROVIDER_IOEX = "readProviderIoException";
	private static final String EVENT_WRITE_PROVIDER_IOEX = "writeProviderIoException";
	private static final String EVENT_READ_IMG_IOEX = "readImgIoException";
	private static final String EVENT_WRITE_IMG_IOEX = "writeImgIoException";

	private static final String EVENT_READ_COMMON_IOEX = "readCommonIoException";
	private static final String EVENT_WRITE_COMMON_IOEX = "writeCommonIoException";
	
	/**
	 * Key of the online config parameter that getActivityDurationTrackConf reads.
	 */
	private static final String activityDurationTrack = "activityDurationTrack";
	/**
	 * Set only by registerExceptionFeedback and read by the context-less overloads; it is null
	 * until that call and is passed on as it is.
	 */
	static Context context = null;

	/**
	 * Upload policies mapped to the integer codes that EventTrace.setReportPolicy takes; the codes
	 * are not contiguous (0, 1, 4, 5, 6), so the code from getValue is sent, never the ordinal,
	 * which would run 0 to 4.
	 */
	public enum ZhiyueReportPolicy {
		/** 发生即发送 */
		REALTIME(0),
		/** 应用程序启动时发送 */
		BATCH_AT_LAUNCH(1),
		/** 每日发送 */
		DAILY(4),
		/** 仅在WiFi下启动时发送 */
		WIFIONLY(5),
		/** 间隔发送 */
		BATCH_BY_INTERVAL(6);

		ZhiyueReportPolicy(int value) {
			this.value = value;
		}

		final int value;

		public int getValue() {
			return value;
		}
	}

	/**
	 * The config refresh is requested before the flag is read. Tracking is on only for text equal
	 * to true, ignoring case, so null, empty or any other value turns it off. After that the
	 * policy is set to DAILY, which sends code 4, with debug output on and auto location off,
	 * replacing whatever was set earlier.
	 */
	public static void init(Context ctx) {
		updateOnlineConf(ctx);
		String acitityValue = getActivityDurationTrackConf(ctx);
		if (acitityValue != null && acitityValue.equalsIgnoreCase("true")) {
			Log.d(TAG, "activityDurationTrackConf = true");
			setActivityDurationTrack(true);
		} else {
			Log.d(TAG, "activityDurationTrackConf = false");
			setActivityDurationTrack(false);
		}
		setReportPolicy(ctx, ZhiyueReportPolicy.DAILY);
		setDebugMode(true);
		setAutoLocation(false);
	}

	/**
	 * 
	 * get the conf of activity duration
	 * 
	 * @param context
	 */
	public static String getActivityDurationTrackConf(Context context) {
		// Returns the raw config string; init does the true or false parsing.
		return EventTrace.getConfigParams(context, activityDurationTrack);
	}

	/**
	 * 启动自动感知
	 * 
	 * @param value
	 *            true/false
	 */
	public static void setAutoLocation(boolean value) {
		EventTrace.setAutoLocation(value);
	}

	/**
	 * Debug模式输出调试信息
	 * 
	 * @param mode
	 */
	public static void setDebugMode(boolean mode) {
		EventTrace.setDebugModel(mode);
	}

	/**
	 * 设置数据上传策略
	 * 
	 * @param context
	 * @param policy
	 */
	public static void setReportPolicy(Context context,
			ZhiyueReportPolicy policy) {
		// Only the integer code crosses to EventTrace, so DAILY sends 4.
		EventTrace.setReportPolicy(context, policy.getValue());
	}

	/**
	 * 更新在线配置参数
	 * 
	 * @param context
	 */
	public static void updateOnlineConf(Context context) {
		EventTrace.updateOnlineConf(context);
	}

	/**
	 * 
	 * give the flag to judge if track the duration of activity
	 * 
	 * @param value
	 *            true/false
	 */
	public static void setActivityDurationTrack(boolean value) {
		EventTrace.setActivityDurationTrack(value);
	}

	public static void onResume(Context context) {
		EventTrace.onResume(context);
	}

	public static void onPause(Context context) {
		EventTrace.onPause(context);
	}

	public static void registerExceptionFeedback(Context context) {
		EventTrace.registerExceptionFeedback(context);
		// Stored after the registration call so that the tag-only helpers below can report without
		// a context.
		ZhiyueEventTrace.context = context;
	}

	/**
	 * Begin and end pass the same viewArticle id, and the tagged and untagged forms differ only by
	 * the tag argument, so a begin should be matched by an end of the same form with the same tag.
	 */
	public static void beginViewArticle(Context context, String tag) {
		EventTrace.onEventBegin(context, EVENT_VIEW_ARTICLE, tag);
	}

	public static void beginViewArticle(Context context) {
		EventTrace.onEventBegin(context, EVENT_VIEW_ARTICLE);
	}

	public static void endViewArticle(Context context, String tag) {
		EventTrace.onEventEnd(context, EVENT_VIEW_ARTICLE, tag);
	}

	public static void endViewArticle(Context context) {
		EventTrace.onEventEnd(context, EVENT_VIEW_ARTICLE);
	}

	/**
	 * A single counted event, under the same id as the timed begin and end pair.
	 */
	public static void viewArticle(Context context, String label) {
		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE, label);
	}

	public static void viewArticle(Context context) {
		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE);
	}

	public static void viewArticleImage(Context context, String label) {
		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE_IMAGE, label);
	}

	public static void viewArticleImage(Context context) {
		EventTrace.onEvent(context, EVENT_VIEW_ARTICLE_IMAGE);
	}

	public static void goSetting(Context context) {
		EventTrace.onEvent(context, EVENT_GO_SETTING);
	}

	public static void goComment(Context context) {
		EventTrace.onEvent(context, EVENT_GO_COMMENT);
	}

	public static void goPost(Context context) {
		EventTrace.onEvent(context, EVENT_GO_POST);
	}

	public static void selectPicture(Context context) {
		EventTrace.onEvent(context, EVENT_SELECT_PICTRUE);
	}

	public static void takePicture(Context context) {
		EventTrace.onEvent(context, EVENT_TAKE_PICTRUE);
	}

	/**
	 * The count is sent as its decimal string label, so 3 becomes "3".
	 */
	public static void uploadPictureFail(Context context, long cont) {
		EventTrace.onEvent(context, EVENT_UPLOAD_PICTRUE_FAIL, cont + "");
	}

	public static void setFontSize(Context context, String label) {
		EventTrace.onEvent(context, EVENT_SET_FONTSIZE, label);
	}

	public static void setScreenBrightness(Context context) {
		EventTrace.onEvent(context, EVENT_SET_SCREEN_BRIGHTNESS);
	}

	public static void clearCache(Context context, long value) {
		// The long is sent as its decimal text, so 1024 becomes the label "1024".
		EventTrace.onEvent(context, EVENT_CLEARE_CACHE, value + "");
	}

	public static void setAutoShare(Context context, boolean autoShare) {
		// The label is always the literal text true or false.
		EventTrace.onEvent(context, EVENT_SET_AUTO_SHARE, autoShare ? "true"
				: "false");
	}

	public static void commitLikeFailed(Context context) {
		EventTrace.onEvent(context, EVENT_COMMIT_LIKE_FAIL);
	}

	public static void commentFailed(Context context, String label) {
		EventTrace.onEvent(context, EVENT_COMMIT_COMMENT_FAIL, label);
	}

	public static void startFailedOnNetError(Context context) {
		EventTrace.onEvent(context, EVENT_START_FAIL_ON_NETERROR);
	}

	public static void startFailedOnDataError(Context context) {
		EventTrace.onEvent(context, EVENT_START_FAIL_ON_DATAERROR);
	}

	public static void startFailedOnError(Context context, String label) {
		EventTrace.onEvent(context, EVENT_START_FAIL, label);
	}

	public static void startException(Context context, String message) {
		// Sent under the startException id, with the message used as the label.
		EventTrace.onEvent(context, EVENT_START_WARN, message);
	}

	public static void foundReadProviderIOException(String tag) {
		// The four tag-only forms here hand the static context to the versions that take a
		// context.
		foundReadProviderIOException(context, tag);
	}

	public static void foundWriteProviderIOException(String tag) {
		foundWriteProviderIOException(context, tag);
	}

	public static void foundReadIMGIOException(String cacheName, String tag) {
		foundReadIMGIOException(context, cacheName, tag);
	}

	public static void foundWriteIMGIOException(String cacheName, String tag) {
		foundWriteIMGIOException(context, cacheName, tag);
	}

	public static void foundReadProviderIOException(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_READ_PROVIDER_IOEX, tag);
	}

	public static void foundWriteProviderIOException(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_WRITE_PROVIDER_IOEX, tag);
	}

	public static void foundReadIMGIOException(Context context,
			String cacheName, String tag) {
		// The event id is built on each call, so cacheName "thumb" gives
		// "thumb-readImgIoException"; a null cacheName becomes the text null in the id.
		EventTrace.onEvent(context, cacheName + "-" + EVENT_READ_IMG_IOEX, tag);
	}

	public static void foundDraftFailedEvent(Context context, String tag) {
		// Each of the three draft outcomes has its own id and carries the tag as its label.
		EventTrace.onEvent(context, EVENT_DRAFT_FAILED, tag);
	}

	public static void foundDraftSuccessEvent(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_DRAFT_SUCCESS, tag);
	}

	public static void foundDraftRetryEvent(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_DRAFT_RETRY, tag);
	}

	public static void foundWriteIMGIOException(Context context,
			String cacheName, String tag) {
		// Same id format as the read case, with the write suffix.
		EventTrace.onEvent(context, cacheName + "-" + EVENT_WRITE_IMG_IOEX, tag);
	}

	public static void foundCommonWriteIOException(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_WRITE_COMMON_IOEX, tag);
	}

	public static void foundCommonWriteIOException(String tag) {
		// Uses the static context from registerExceptionFeedback.
		foundCommonWriteIOException(context, tag);
	}

	public static void foundCommonReadIOException(Context context, String tag) {
		EventTrace.onEvent(context, EVENT_READ_COMMON_IOEX, tag);
	}

	public static void foundCommonReadIOException(String tag) {
		// Uses the static context, like the other tag-only helpers.
		foundCommonReadIOException(context, tag);
	}

}
