package com.dormevio.zhiyue.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.model.transform.ArticleAbstractTransform;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.service.NetworkReceiver;
import com.dormevio.zhiyue.android.service.draft.DraftManager;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.bitmap.ImageCache;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueImageFetcher;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.utils.umeng.UmengAdFetcher;
import com.dormevio.zhiyue.android.view.CardViewBuilder.CardTypeDecider.CardMode;
import com.dormevio.zhiyue.android.view.activity.DynamicActivity;

/**
 * Holds what every screen and service of the process shares: the model, the image fetcher, the
 * article transforms, the drafts and the configuration read from the string resources.
 */
public class ZhiyueApplication extends Application {

	private static final String TAG = "ZhiyueApplication";

	/** Length of the article abstracts shown on cards. */
	private static final int ABSTRACT_SIZE = 320;
	/** The image cache folder, shared with HttpQueryWithCache and read by the article WebView. */
	private static final String IMAGE_CACHE = "images";
	private static final String PREFS_LAST_UPDATE = "last_update_times";

	private SystemManagers systemManagers;
	private String deviceId;
	private ArticleAbstractTransform articleAbstractTransform;
	private ArticleContentTransform articleContentTransform;
	private ZhiyueModel zhiyueModel;
	private ZhiyueImageFetcher imageFetcher;
	private DraftManager draftManager;
	private DynamicActivity dynamicActivity;
	private UmengAdFetcher umengAdFetcher;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set up before anything else in onCreate, so every step below already runs with the event
		// trace in place.
		ZhiyueEventTrace.init(this);
		ZhiyueEventTrace.registerExceptionFeedback(this);

		systemManagers = new SystemManagers(this);
		// Reads through systemManagers, so it must come after the line above.
		deviceId = readDeviceId();
		articleAbstractTransform = new ArticleAbstractTransform(ABSTRACT_SIZE);
		// Needs deviceId and the abstract transform, so both are built first.
		zhiyueModel = new ZhiyueModel(getString(R.string.app), deviceId, systemManagers,
				articleAbstractTransform);

		// The fetcher and the content transform get this same disk cache folder.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE);
		imageFetcher = new ZhiyueImageFetcher(this, zhiyueModel);
		imageFetcher.init(cacheParams);

		DisplayMetrics dm = getDisplayMetrics();
		articleContentTransform = new ArticleContentTransform(dm.widthPixels, dm.heightPixels,
				cacheParams.diskCacheDir.getPath());
		// The name comes from the model, so the model must exist before this line.
		articleContentTransform.setCssFileName(zhiyueModel.getCssFileName());

		draftManager = new DraftManager(zhiyueModel);
		umengAdFetcher = new UmengAdFetcher();
		try {
			dynamicActivity = new DynamicActivity(this);
		} catch (ClassNotFoundException e) {
			// A wrong activity name stops the app in onCreate instead of at the first screen that
			// opens it.
			throw new RuntimeException("main_activity_name or post_activity_name names no class", e);
		}

		// Registered last, once every field above is set.
		NetworkReceiver.register(this);
	}

	/**
	 * The phone's device id, or the Wi-Fi MAC address when it is blank or the phone permission is
	 * missing (newer Android gives apps no device id).
	 */
	private String readDeviceId() {
		String id = null;
		try {
			// A missing permission throws SecurityException; it is logged and handled like a blank
			// id.
			id = systemManagers.getDeviceId();
		} catch (SecurityException e) {
			Log.i(TAG, "no device id: " + e.getMessage());
		}
		if (StringUtils.isBlank(id)) {
			// Reached both for a blank id and for a refused permission.
			id = systemManagers.getMacAddress();
		}
		return id;
	}

	public ZhiyueModel getZhiyueModel() {
		return zhiyueModel;
	}

	public SystemManagers getSystemManager() {
		return systemManagers;
	}

	/** A new scope over the shared fetcher, so one screen can cancel its own loads. */
	public ZhiyueScopedImageFetcher createScopedImageFetcher() {
		return new ZhiyueScopedImageFetcher(imageFetcher);
	}

	public ZhiyueImageFetcher getInternalImageFetcher() {
		return imageFetcher;
	}

	public void closeImageCache() {
		imageFetcher.closeCache();
	}

	/**
	 * Rebuilds the model to talk to the server as the given app (the push process asks as "push"
	 * for the pushes of every app).
	 */
	public void resetAppName(String appName) {
		// Only the model is replaced: the draft manager and the image fetcher keep the model from
		// onCreate, while getZhiyueModel returns this new one from now on.
		zhiyueModel = new ZhiyueModel(appName, deviceId, systemManagers, articleAbstractTransform);
	}

	public ArticleContentTransform getArticleContentTransform() {
		return articleContentTransform;
	}

	public ArticleAbstractTransform getArticleAbstractTransform() {
		return articleAbstractTransform;
	}

	public DraftManager getDraftManager() {
		return draftManager;
	}

	public UmengAdFetcher getUmengAdFetcher() {
		return umengAdFetcher;
	}

	public DisplayMetrics getDisplayMetrics() {
		return systemManagers.getDisplayMetrics();
	}

	public Class<?> getMainActivity() {
		return dynamicActivity.getMainActivity();
	}

	public Class<?> getPostNewActivity() {
		return dynamicActivity.getPostNewActivity();
	}

	public DynamicActivity.MainType getMainActivityType() {
		return dynamicActivity.getType();
	}

	/** R.string.app_type: 0 for the news home screens, 1 for the community one. */
	public int getAppType() {
		// A value that is not a whole number throws NumberFormatException.
		return Integer.parseInt(getString(R.string.app_type));
	}

	/** R.string.card_mode is the ordinal of the mode: 0 STANDARD, 1 PURE_PIC. */
	public CardMode getCardMode() {
		// A value past the last mode throws ArrayIndexOutOfBoundsException.
		return CardMode.values()[Integer.parseInt(getString(R.string.card_mode))];
	}

	public boolean needCover() {
		return flag(R.string.need_cover);
	}

	public boolean isNeedPost() {
		return flag(R.string.need_post);
	}

	public boolean isNeedPushService() {
		return flag(R.string.need_push);
	}

	public boolean showAd() {
		return flag(R.string.need_ad);
	}

	/** The need_* strings are "true" or "false" (any case); anything else is false. */
	private boolean flag(int resId) {
		return Boolean.parseBoolean(getString(resId));
	}

	/**
	 * The user's article font size; the values are those of R.array.pref_font_size_values, by
	 * index: small, normal, large.
	 */
	public WebSettings.TextSize getArticleFontSize() {
		String[] sizes = getResources().getStringArray(R.array.pref_font_size_values);
		String size = UserSettings.getInstance(this).getArticleFontSize();
		// The array needs at least three entries. sizes[1] and any unknown value give NORMAL.
		if (size.equals(sizes[0])) {
			return WebSettings.TextSize.SMALLER;
		} else if (size.equals(sizes[2])) {
			return WebSettings.TextSize.LARGER;
		}
		return WebSettings.TextSize.NORMAL;
	}

	/**
	 * Whether article images are loaded, after the network saving setting (a value of
	 * R.array.pref_network_saving_values): "0" always, "1" on Wi-Fi only, "2" never.
	 */
	public boolean isArticleNeedImage() {
		String saving = UserSettings.getInstance(this).getNetworkSaving();
		// Any value but "1" and "2" counts as "0", so images load.
		if (saving.equals("1")) {
			return systemManagers.isWifiConnected();
		}
		return !saving.equals("2");
	}

	/** The stored update time of the list tag, or time 0 when the list was never updated. */
	public LastUpdateTime grabClipLastUpdateTime(String tag) {
		// Each tag is one key of the preferences file, holding the JSON of a LastUpdateTime.
		LastUpdateTime time = LastUpdateTime.parserFromJsonString(lastUpdatePreferences().getString(tag, null));
		return time != null ? time : new LastUpdateTime(tag, 0);
	}

	public void restoreLastUpdateTimes(LastUpdateTime lastUpdateTime) {
		try {
			// Keyed by getName(), so grabClipLastUpdateTime finds it only under that same tag.
			// commit() writes before it returns.
			lastUpdatePreferences().edit()
					.putString(lastUpdateTime.getName(), lastUpdateTime.toJsonString()).commit();
		} catch (JsonFormaterException e) {
			// Nothing is written then; the time stored before for the name stays.
			Log.e(TAG, "restoreLastUpdateTimes", e);
		}
	}

	private SharedPreferences lastUpdatePreferences() {
		return getSharedPreferences(PREFS_LAST_UPDATE, MODE_PRIVATE);
	}
}
