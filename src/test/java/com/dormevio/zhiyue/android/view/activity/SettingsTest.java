/*
 * Checks search, feedback, the settings screen and the update check through the UI, against the
 * ServerRule server, with server data seeded per test. tap finds a preference row by its key and
 * clicks it as the list would. waitForDialog waits for a newly shown alert other than a given one,
 * so a test can follow a chain of dialogs such as a confirm and then its result. titleAt builds a
 * row from the adapter instead of reading the screen, so it reaches rows outside the visible area.
 * The update test gives the installed package and the downloaded archive the same signature before
 * it taps the check.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.view.MenuItemView;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, feedback, the settings screen and the update check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The application object, cast so tests can reach its model, system manager and font setting.
	 */
	final ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/** A tap on the settings row of that key. */
	public static void tap(PreferenceActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		// Category rows, and rows whose key differs, are passed over.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				// Clicks with a fresh row view from the adapter, so the row need not be on screen.
				// It then pumps with an always-true condition and a limit of 0.
				list.performItemClick(adapter.getView(i, null, list), i, i);
				AppHost.pump(() -> true, 0);
				return;
			}
		// A missing key fails the test and names the key.
		throw new AssertionError("no setting " + key);
	}

	/** Waits for an alert other than that one and other than a progress dialog. */
	public static AlertDialog waitForDialog(AlertDialog other) {
		// Skips the dialog passed in, any ProgressDialog and any dialog that is not showing.
		// Passing null skips only the last two.
		AppHost.pump(() -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			return latest != null && latest != other && !(latest instanceof ProgressDialog) && latest.isShowing();
		}, 10000);
		// Returns the latest dialog even when the wait runs out, so the caller's asserts report
		// the mismatch.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String titleAt(ListView list, int position) {
		// getView with no convert view builds a new row for any position, including rows scrolled
		// off screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.article_item_title)).getText().toString();
	}

	@Test
	public void searchFromTheMenuLoadsMoreAndOpensAnArticle() throws Exception {
		// Twenty articles in column 2 match the keyword. With the seeded article they make 21
		// matches.
		for (int i = 0; i < 20; i++)
			server.store().addArticle("2", "地铁站点介绍" + i, "地铁站点今天开放参观。");
		Activity home = HomeTest.home(MainActivity.class, "userfeed", null);
		String searchTitle = home.getString(R.string.search);
		// The menu entry is found by the text of its search title. The loop below then climbs to
		// its MenuItemView parent, which takes the click.
		View item = AppHost.find(((BaseMainActivity) home).mainMenuController.getMenu(),
				v -> v instanceof TextView && searchTitle.equals(((TextView) v).getText().toString()));
		while (!(item instanceof MenuItemView))
			item = (View) item.getParent();
		item.performClick();
		Activity search = AppHost.next(home);
		assertTrue(search instanceof SearchResultActivity);

		// an empty keyword sends nothing and says so
		search.findViewById(R.id.btn_header_right_0).performClick();
		// An empty keyword sends no request; the hint view shows the error instead.
		TextView hint = (TextView) search.findViewById(R.id.mis_search);
		assertTrue(hint.isShown());
		assertEquals("搜索输入不能为空", hint.getText().toString());

		((EditText) search.findViewById(R.id.search_text)).setText("地铁");
		search.findViewById(R.id.btn_header_right_0).performClick();
		ListView list = (ListView) search.findViewById(R.id.list);
		// a page of 20 and the footer to load more
		assertTrue(AppHost.pump(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21, 10000));
		assertFalse(hint.isShown());
		assertEquals(1, list.getFooterViewsCount());
		View more = search.findViewById(R.id.load_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		// the network drops: the page is not skipped, the footer asks for it again
		System.setProperty("zhiyue.server", "http://127.0.0.1:1");
		more.performClick();
		assertTrue(AppHost.pump(() -> "搜索失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(1, list.getFooterViewsCount());
		// Restores the server URL. The retry loads the one remaining match: 20 + 1 = 21 rows, and
		// the footer is gone.
		System.setProperty("zhiyue.server", server.server.getBaseUrl());
		more.performClick();
		assertTrue(AppHost.pump(() -> list.getAdapter().getCount() == 21 && list.getFooterViewsCount() == 0, 10000));

		// the oldest match, the seeded article, comes last
		assertEquals("城市地铁新线今日开通", titleAt(list, 20));
		TextView date = (TextView) list.getAdapter().getView(20, null, list).findViewById(R.id.article_item_time);
		assertEquals("05月06日", date.getText().toString());
		list.performItemClick(list.getAdapter().getView(20, null, list), 20, 20);
		Intent article = shadowOf(search).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("城市地铁新线今日开通", ArticleActivityFactory.getInputTitle(article));

		// a new search while the previous one's next page loads shows only the new matches
		search.findViewById(R.id.btn_header_right_0).performClick();
		// Searching again with the same keyword resets to the first page. Clicking more then
		// starts a next-page load that the new search overtakes.
		assertTrue(AppHost.pump(() -> list.getFooterViewsCount() == 1 && list.getAdapter().getCount() == 21, 10000));
		more.performClick();
		((EditText) search.findViewById(R.id.search_text)).setText("介绍1");
		// The new keyword matches 介绍1 and 介绍10 to 介绍19, 11 in all. They were added in order 0 to
		// 19 and are listed newest first, so 19 … 10 fill positions 0 to 9 and 介绍1 lands at 10.
		// The footer must be gone.
		search.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(AppHost.pump(() -> list.getFooterViewsCount() == 0 && list.getAdapter().getCount() == 11, 10000));
		assertEquals("地铁站点介绍1", titleAt(list, 10));
	}

	@Test
	public void feedbackFromTheSettingsReachesTheServer() throws Exception {
		PreferenceActivity settings = AppHost.start(new Intent(app, SettingActivity.class));
		tap(settings, "feedback");
		Activity feedback = AppHost.next(settings);
		((EditText) feedback.findViewById(R.id.edit_feedback)).setText("希望增加夜间模式");
		// The right header button sends the feedback. Success finishes the screen, and the server
		// stores the text under "content".
		feedback.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(AppHost.pump(feedback::isFinishing, 10000));
		assertEquals("谢谢你的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("希望增加夜间模式", server.store().getFeedback().get(0).get("content"));
	}

	@Test
	public void settingsChangeWhatTheAppReadsAndClearCacheEmptiesIt() throws Exception {
		// A 2048-byte file in the app cache makes the cache size nonzero before clearing.
		File cached = new File(app.getSystemManager().getAppCacheDir(), "old-page.html");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			out.write(new byte[2048]);
		}
		File css = app.getZhiyueModel().getCssFile(); // the article style, which the app stores in the cache
		PreferenceActivity settings = AppHost.start(new Intent(app, SettingActivity.class));
		assertEquals(WebSettings.TextSize.NORMAL, app.getArticleFontSize());
		// In the font size dialog, item 2 is the large size, which maps to
		// WebSettings.TextSize.LARGER.
		tap(settings, "font_size");
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("大", shadowOf(sizes).getItems()[2].toString());
		shadowOf(sizes).clickOnItem(2);
		AppHost.pump(() -> true, 0);
		assertEquals(WebSettings.TextSize.LARGER, app.getArticleFontSize());

		assertTrue(UserSettings.getInstance(app).isReceiveNotification());
		// Tapping the notification row turns notifications off in UserSettings.
		tap(settings, "enable_notification");
		assertFalse(UserSettings.getInstance(app).isReceiveNotification());

		Preference clear = settings.findPreference("clear_cache");
		assertTrue(clear.getSummary().toString().startsWith("当前缓存："));
		assertFalse(clear.getSummary().toString().equals("当前缓存：0.0K"));
		tap(settings, "clear_cache");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming starts the clear. The outcome arrives as a second alert, which waitForDialog
		// tells apart from the confirm.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog done = waitForDialog(confirm);
		assertEquals("缓存已清除", shadowOf(done).getMessage().toString());
		assertFalse(cached.exists());
		// The clear removes the other cached file but keeps the article style file, and the
		// summary drops to zero.
		assertTrue(css.exists());
		assertEquals("当前缓存：0.0K", clear.getSummary().toString());
	}

	@Test
	public void checkForUpdateDownloadsANewerVersionAndSaysWhenThereIsNone() throws Exception {
		// the device holds the app signed with one key, and the downloaded package is signed with it too
		Signature key = new Signature("30820122");
		// The installed app's package info gets the key.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { key };
		File apk = new File(app.getSystemManager().getDownloadDir(), "newest.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] { key };
		// The archive info registered for the download path carries the same package name and key.
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

		PreferenceActivity settings = AppHost.start(new Intent(app, SettingActivity.class));
		tap(settings, "check_update");
		// The server offers version 1.2.0, so the first alert is the new-version notice.
		AlertDialog notice = waitForDialog(null);
		assertEquals("检测到新版本 （版本号 1.2.0）", shadowOf(notice).getTitle().toString());
		// Accepting the notice downloads newest.apk and starts a view intent of the
		// package-archive type on that file. The file is a zip holding version.txt.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.pump(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000));
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("version.txt"));
		}

		// With the server at 1.0, the check brings the no-new-version alert. waitForDialog skips
		// the earlier notice.
		server.store().setVersion("1.0");
		tap(settings, "check_update");
		AlertDialog none = waitForDialog(notice);
		assertEquals("没有新版本", shadowOf(none).getTitle().toString());

		// 1.10 comes after 1.9
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9";
		// As text, "1.10" sorts before "1.9", so the expected notice needs more than a plain
		// string comparison.
		server.store().setVersion("1.10");
		tap(settings, "check_update");
		assertEquals("检测到新版本 （版本号 1.10）", shadowOf(waitForDialog(none)).getTitle().toString());
	}
}
