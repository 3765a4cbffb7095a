/*
 * Robolectric tests that drive the article screen against the test server held by ServerRule. Each
 * test opens an article by tapping a row of a column's home list through openFromHome. It then
 * checks the header fields, the HTML handed to the web view, the comments, and what the server
 * recorded. Static helpers read a text view, the last HTML loaded, the like icon's resource id and
 * the image viewer's current picture, so assertions match what the user sees. Every wait goes
 * through AppHost.pump with a time limit, and its boolean result is asserted so a timeout fails
 * the test.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ShadowFileImageDecoder;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.view.activity.ImgViewerActivity;
import com.dormevio.zhiyue.android.view.activity.InternalBrowser;
import com.dormevio.zhiyue.android.view.activity.factory.ImgViewerActivityFactory;
import com.dormevio.zhiyue.android.view.activity.MainActivity;
import com.dormevio.zhiyue.android.view.activity.SplashActivity;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading an article: its content, font size, like, the original link, the image viewer. */
@Config(shadows = ShadowFileImageDecoder.class)
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * A new rule instance is made for each test, so each test reads its own server through
	 * server.store().
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/** The app's device id under Robolectric: the Wi-Fi MAC address. */
	static final String DEVICE = "02:00:00:00:00:00";

	/**
	 * This is the Robolectric application; the tests cast it to ZhiyueApplication to reach the
	 * model and the content transform.
	 */
	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Casts the view to TextView, so an id that is missing or not a text view fails the test with
	 * an exception instead of a false assertion.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the home list of a column and taps its row at index (the list has one header row). */
	Activity openFromHome(String clipId, int index) throws Exception {
		// Starts MainActivity on the "appclip" column given by clipId; the factory's remaining
		// arguments are left empty or null.
		Activity home = AppHost.start(MainActivityFactory.buildIntent(context, MainActivity.class, "", "appclip", clipId, null, null));
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.main_list)).getRefreshableView();
		// Requires more than index + 2 adapter entries, that is at least index + 3: for index 2
		// the count must reach 5 before the tap.
		assertTrue(AppHost.pump(() -> list.getAdapter() != null && list.getAdapter().getCount() > index + 2, 10000));
		// Adds the header count so index 0 is the first data row; with one header, index 2 becomes
		// position 3.
		int position = list.getHeaderViewsCount() + index;
		// Builds the row view from the adapter and passes the position as both position and id, as
		// a real tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// The activity the tap started, returned so the caller can inspect the article screen.
		return AppHost.next(home);
	}

	/**
	 * Reads the data string the shadow recorded from the last loadDataWithBaseURL call, so tests
	 * assert on the exact HTML the app built rather than on a rendered page.
	 */
	static String html(Activity article) {
		WebView web = (WebView) article.findViewById(R.id.article_content_field);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void openFromTheHomeListShowsTheArticleAndTheServerCountsTheView() throws Exception {
		// the app's start stores the server's article stylesheet
		File css = new File(((ZhiyueApplication) context).getZhiyueModel().getCssFileName());
		// The splash start downloads the stylesheet; waiting for the file before opening an
		// article lets the page link a file that already exists.
		AppHost.start(new Intent(context, SplashActivity.class));
		assertTrue(AppHost.pump(css::exists, 10000));
		Activity article = openFromHome("1", 0);
		assertTrue(article instanceof ArticleActivity);
		assertEquals("城市地铁新线今日开通", text(article, R.id.article_title_field));
		assertEquals("本地日报", text(article, R.id.article_source));
		// The expected date is formatted from the epoch millis with the default time zone rather
		// than written out as text.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1715000000000L)), text(article, R.id.publish_date));
		assertTrue(html(article).contains("地铁新线今日正式开通运营"));
		// the article comes in the layout form: the app builds the page, its picture sized for the screen
		ArticleContentTransform transform = ((ZhiyueApplication) context).getArticleContentTransform();
		// The 64×48 size goes through getImageUrl and then getLocalImageUrl, so the expected src
		// follows the transform's own URL rules instead of being hard-coded.
		ImageInfo size = new ImageInfo();
		size.setWidth(64);
		size.setHeight(48);
		assertTrue(html(article).contains("<p>新线连接东部新区与老城区，早晚高峰发车间隔四分钟。</p>"));
		// The viewImg link's trailing number is the picture's index in the text; the tap at the
		// end of the test uses that same link.
		assertTrue(html(article).contains("<a href='http://article.example/viewImg/0'>"));
		assertTrue(html(article).contains(" src = \"" + transform.getLocalImageUrl(transform.getImageUrl("501", size)) + "\""));
		// it links that stylesheet
		assertTrue(html(article).contains("href=\"file://" + css.getPath() + "\""));
		// The file is read as UTF-8 and only its start is compared.
		assertTrue(new String(Files.readAllBytes(css.toPath()), StandardCharsets.UTF_8).startsWith("body{margin:0;background:#f0efeb}\nh1,.source,.time{display:none}"));
		assertEquals("4", text(article, R.id.comment_num));
		ListView comments = (ListView) article.findViewById(R.id.comment_list);
		assertEquals(3, comments.getAdapter().getCount());
		View row = comments.getAdapter().getView(0, null, comments);
		assertEquals("起步价两元。", ((TextView) row.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("编辑部", ((TextView) row.findViewById(R.id.user_name)).getText().toString());
		assertEquals("早高峰可以少换乘一次了。", text(article, R.id.ownerComment));
		// the ad stand-in has no ad, so the ad holder is never filled
		assertTrue(article.findViewById(R.id.ad_holder) instanceof ViewStub);

		// The view report arrives asynchronously, so the test waits until the store holds exactly
		// one record.
		assertTrue(AppHost.pump(() -> server.store().getViews().size() == 1, 5000));
		Map<String, String> view = server.store().getViews().get(0);
		assertEquals("1001", view.get("articleId"));
		assertEquals("c", view.get("type"));
		assertEquals("1", view.get("source"));
		// This is the server's views total for article 1001 after this open.
		assertEquals(121, (int) server.store().getStat("1001").get("views"));

		// tapping its picture opens the viewer at that picture, 501
		WebView web = (WebView) article.findViewById(R.id.article_content_field);
		// A true result means the app handled the viewImg link itself and did not let the web view
		// navigate; the viewer is started instead.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://article.example/viewImg/0"));
		Activity viewer = AppHost.next(article);
		assertTrue(shown(viewer).contains("/img/501/"));
		// num_total is 1 because this article's text holds a single picture.
		assertEquals("1", text(viewer, R.id.num_total));
	}

	@Test
	public void fontSizeChangesTheTextAndIsKeptForTheNextArticle() throws Exception {
		Activity article = openFromHome("1", 0);
		WebView web = (WebView) article.findViewById(R.id.article_content_field);
		// A first article starts at the normal size, before any choice has been stored.
		assertEquals(WebSettings.TextSize.NORMAL, web.getSettings().getTextSize());
		article.findViewById(R.id.btn_header_right_0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Picking a size also dismisses the dialog, which the next assertion checks.
		dialog.findViewById(R.id.btn_fontsize_large).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(WebSettings.TextSize.LARGER, web.getSettings().getTextSize());

		// A second article from the same list opens at LARGER without any tap, which shows the
		// choice outlives the first screen.
		Activity next = openFromHome("1", 1);
		assertEquals("暴雨预警：明日局地大雨", text(next, R.id.article_title_field));
		WebView nextWeb = (WebView) next.findViewById(R.id.article_content_field);
		assertEquals(WebSettings.TextSize.LARGER, nextWeb.getSettings().getTextSize());
		// a smaller size loads the page again at that size
		next.findViewById(R.id.btn_header_right_0).performClick();
		// After the small size is picked, the page's text must still be there once the page is
		// reloaded.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_fontsize_small).performClick();
		assertEquals(WebSettings.TextSize.SMALLER, nextWeb.getSettings().getTextSize());
		assertTrue(html(next).contains("气象台发布暴雨蓝色预警"));
		// back on the first article, its own dialog shows the size picked there
		article.findViewById(R.id.btn_header_right_0).performClick();
		View normal = ShadowDialog.getLatestDialog().findViewById(R.id.btn_fontsize_normal);
		normal.performClick();
		// The pressed shape is checked through the resource id the background was created from.
		assertEquals(R.drawable.shape_style0_pressed, shadowOf(normal.getBackground()).getCreatedFromResId());
	}

	/**
	 * Returns the resource id the like button's drawable was created from, so icons are compared
	 * by id rather than by pixels.
	 */
	static int likeIcon(Activity article) {
		return shadowOf(((ImageButton) article.findViewById(R.id.btn_footer_1)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void likeAndUnlikeWithAVendorBound() throws Exception {
		// Binds the device to vendor "11" on the server before the article opens.
		server.store().bind(DEVICE, "11");
		Activity article = openFromHome("1", 0);
		assertEquals(R.drawable.ico_article_like, likeIcon(article));
		article.findViewById(R.id.btn_footer_1).performClick();
		// The icon changes only after the server's reply, hence the wait.
		assertTrue(AppHost.pump(() -> likeIcon(article) == R.drawable.ico_article_liked, 5000));
		assertEquals(1, server.store().getLikeState(DEVICE, "1001"));
		// The like raises the article's like total to 9; the second tap brings it back to 8.
		assertEquals(9, (int) server.store().getStat("1001").get("likes"));

		article.findViewById(R.id.btn_footer_1).performClick();
		assertTrue(AppHost.pump(() -> likeIcon(article) == R.drawable.ico_article_like, 5000));
		assertEquals(0, server.store().getLikeState(DEVICE, "1001"));
		assertEquals(8, (int) server.store().getStat("1001").get("likes"));
	}

	@Test
	public void theOriginalLinkOpensInTheInAppBrowser() throws Exception {
		Activity article = openFromHome("1", 0);
		Button link = (Button) article.findViewById(R.id.article_link_btn);
		// The link button must be visible before it is tapped.
		assertTrue(link.isShown());
		link.performClick();
		Activity browser = AppHost.next(article);
		assertTrue(browser instanceof InternalBrowser);
		WebView page = (WebView) browser.findViewById(R.id.inter_web);
		// The in-app browser loads the server's page for article 1001, not the article's own HTML.
		assertEquals(server.server.getBaseUrl() + "/a/1001", shadowOf(page).getLastLoadedUrl());
	}

	/** The picture of the pager's current page. */
	static Bitmap shownImage(ViewPager pager) {
		// Pager pages are tagged with their position as a string; the page is null if the pager
		// has not built the current page yet.
		View page = pager.findViewWithTag("" + pager.getCurrentItem());
		Drawable d = page == null ? null : ((ImageView) page.findViewById(R.id.img)).getDrawable();
		// Returns null until the page's ImageView holds a BitmapDrawable, which lets callers wait
		// for the image to load.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	/** The address of the picture on the viewer's current page, once that page shows it (page 0 is blank). */
	static String shown(Activity viewer) {
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_body);
		// Waits until the current page actually shows a bitmap.
		assertTrue(AppHost.pump(() -> shownImage(pager) != null, 5000));
		// Subtracts 1 because page 0 is blank: current item 2 maps to URL index 1, the second
		// picture.
		return ImgViewerActivityFactory.getInputImageUrls(viewer.getIntent()).get(pager.getCurrentItem() - 1);
	}

	@Test
	public void aVideoArticleCarriesTheServerStyleAndPlaysInThePhonesPlayer() throws Exception {
		// The video article is row 2 of column "3".
		Activity article = openFromHome("3", 2);
		assertEquals("湖边音乐节现场视频", text(article, R.id.article_title_field));
		// an HTML-form page: the server's style hides its repeated title, the app adds the video stylesheet from its assets
		String page = html(article), base = server.server.getBaseUrl(), src = base + "/video/514.m3u8";
		// The server's style is inlined in the page head, and the asset stylesheet is linked after
		// it.
		assertTrue(page.contains("<head><style type='text/css'>body{margin:0;background:#f0efeb}\nh1,.source,.time{display:none}"));
		assertTrue(page.contains("<link href=\"file:///android_asset/raw/video.css\" rel=\"stylesheet\" type=\"text/css\"></head>"));
		try (InputStream in = context.getAssets().open("raw/video.css")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(".vjs-big-play-button{"));
		}
		// the video, and the script that turns it into its poster with a play button
		assertTrue(page.contains("<div class='video'><video poster='" + base + "/img/514/2' src='" + src + "' controls='controls'></video></div>"));
		assertTrue(page.contains("window.video_play.start(srcloc)"));

		// a tap: the script hands the video's src to the page's video_play, and the phone's player plays it
		WebView web = (WebView) article.findViewById(R.id.article_content_field);
		// The web view's shadow returns the object the app registered under the name "video_play".
		Object play = shadowOf(web).getJavascriptInterface("video_play");
		Method start = play.getClass().getMethod("start", String.class);
		// the web view lets the page call only a method marked for it
		assertTrue(start.isAnnotationPresent(JavascriptInterface.class));
		// setAccessible lets invoke work even if the interface's class is not public.
		start.setAccessible(true);
		start.invoke(play, src);
		Intent player = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, player.getAction());
		assertEquals(Uri.parse(src), player.getData());
		assertEquals("video/*", player.getType());
	}

	@Test
	public void tappingAnImageOpensTheViewerAtThatImageThatPagesInTheTextsOrderAndSaves() throws Exception {
		// Row 2 of column "1" is the article with three pictures.
		Activity article = openFromHome("1", 2);
		assertEquals("老城区改造方案公示", text(article, R.id.article_title_field));
		WebView web = (WebView) article.findViewById(R.id.article_content_field);
		// the text's pictures in order: 503, 513, 504
		String[] pictures = { "/img/503/", "/img/513/", "/img/504/" };
		Activity viewer = null;
		// Each pass taps the link for picture n and opens a new viewer; after the loop, viewer is
		// the one opened at the third picture.
		for (int n = 0; n < 3; n++) {
			String link = "http://article.example/viewImg/" + n;
			assertTrue(html(article).contains("<a href='" + link + "'>"));
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
			viewer = AppHost.next(article);
			assertTrue(viewer instanceof ImgViewerActivity);
			assertTrue(shown(viewer).contains(pictures[n]));
			// num_current counts from 1, so picture n shows n + 1.
			assertEquals("" + (n + 1), text(viewer, R.id.num_current));
			assertEquals("3", text(viewer, R.id.num_total));
		}

		// from the third picture: previous, previous, next
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager_body);
		// btn_footer_1 steps back: pager item 3 becomes 2, then 1, which is the first picture
		// because item 0 is blank.
		viewer.findViewById(R.id.btn_footer_1).performClick();
		assertTrue(AppHost.pump(() -> pager.getCurrentItem() == 2, 5000));
		viewer.findViewById(R.id.btn_footer_1).performClick();
		assertTrue(AppHost.pump(() -> pager.getCurrentItem() == 1, 5000));
		assertTrue(shown(viewer).contains("/img/503/"));
		assertEquals("1", text(viewer, R.id.num_current));
		// btn_footer_2 steps forward to item 2, the second picture, 513.
		viewer.findViewById(R.id.btn_footer_2).performClick();
		assertTrue(AppHost.pump(() -> pager.getCurrentItem() == 2, 5000));
		assertTrue(shown(viewer).contains("/img/513/"));
		assertEquals("2", text(viewer, R.id.num_current));

		// the device has a storage card, and the gallery takes the picture's bytes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Bytes the app writes to this image URI are captured in saved, so the test can decode
		// what reached the gallery.
		shadowOf(context.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
		viewer.findViewById(R.id.btn_footer_0).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		ShadowContentResolver.InsertStatement insert = shadowOf(context.getContentResolver()).getInsertStatements().get(0);
		// The saved name is the article title plus the picture's number in the viewer, 2.
		assertEquals("老城区改造方案公示_2", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// No URI was deleted, so the save was not rolled back.
		assertTrue(shadowOf(context.getContentResolver()).getDeletedUris().isEmpty());
		Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		assertEquals(48, picture.getWidth());
		int pixel = picture.getPixel(5, 5); // image 513, 0xffd4a017, give or take what JPEG changes
		// Each channel is allowed a difference of 3 to cover JPEG loss.
		assertEquals(0xd4, Color.red(pixel), 3);
		assertEquals(0xa0, Color.green(pixel), 3);
		assertEquals(0x17, Color.blue(pixel), 3);

		// started without pictures, the viewer just closes
		assertTrue(AppHost.start(new Intent(context, ImgViewerActivity.class)).isFinishing());
	}
}
