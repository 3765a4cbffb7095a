/*
 * Exercises sharing from an article and binding a vendor account on the SNS connection screen,
 * both against the ServerRule server, which records shares, bindings and likes by device id.
 * article opens the first row of column 1, and share taps the footer share button and picks a
 * dialog item by index; both tests start from article. The share test adds a chat activity to the
 * package manager, then resets a static list of share targets through reflection so the list is
 * built again. The bind test plays the browser's part itself: get fetches the grant page and its
 * redirect, and results are handed back by hand to the screens that asked for them.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing an article, and binding and unbinding a weibo account. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndBindTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The app's device id under Robolectric: the Wi-Fi MAC address. */
	static final String DEVICE = "02:00:00:00:00:00";

	final Context context = RuntimeEnvironment.getApplication();

	/** Opens the first article of column 1 from the home list. */
	Activity article() throws Exception {
		// Opens column 1 as an appclip list.
		Activity home = AppHost.start(MainActivityFactory.buildIntent(context, MainActivity.class, "", "appclip", "1", null, null));
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.main_list)).getRefreshableView();
		// Waits for more than two children, so at least one article row follows any header.
		assertTrue(AppHost.pump(() -> list.getChildCount() > 2, 10000));
		// Headers come first, so the first article sits at the header count.
		int position = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(position), position, position);
		return AppHost.next(home);
	}

	/** Taps share in the article's footer and picks an item of the share dialog. */
	static void share(Activity article, int item) {
		article.findViewById(R.id.btn_footer_2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checks that item 2 is the SMS entry before clicking by index. The tests use 0 for the
		// chat target, 1 for weibo, 2 for SMS and 3 for mail.
		assertEquals("用短信分享", dialog.getListView().getAdapter().getItem(2).toString());
		shadowOf(dialog).clickOnItem(item);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shareToWeiboAndBySmsMailAndWeChat() throws Exception {
		// WeChat is installed; the app's list of share targets is made once a process
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		// Gives the added activity the label shown in the share list.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(weChat).nonLocalizedLabel = "发送给朋友";
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("image/*");
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(weChat, send);
		// The static shareAppInfos field holds the cached targets. Setting it to null makes the
		// next share build the list again, including the added activity.
		Field targets = ShareAction.class.getDeclaredField("shareAppInfos");
		targets.setAccessible(true);
		targets.set(null, null);

		// Binds vendor 11 to this device so the weibo item opens the share screen directly.
		server.store().bind(DEVICE, "11");
		Activity article = article();
		// Article 1001, the first row of column 1, is shared by this URL.
		String url = server.server.getBaseUrl() + "/a/1001";
		// the page, in the layout form, is shown whole: the app fetches its sized pictures, the first its cover
		WebView web = (WebView) article.findViewById(R.id.article_content_field);
		// Reports 100 percent progress as the page would on finishing.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		ArticleContentTransform transform = ((ZhiyueApplication) context).getArticleContentTransform();
		ImageInfo size = new ImageInfo();
		size.setWidth(64);
		size.setHeight(48);
		// The cover is image 501 at 64 × 48, stored at the transform's local file name for that
		// sized URL.
		File cover = new File(transform.getLocalImageFileName(transform.getImageUrl("501", size)));
		assertTrue(AppHost.pump(cover::exists, 5000));

		share(article, 1);
		assertTrue(AppHost.pump(() -> shadowOf(article).peekNextStartedActivity() != null, 5000));
		Activity weibo = AppHost.next(article);
		assertTrue(weibo instanceof ShareActivity);
		// The shared text is the title and URL in brackets, followed by the app's name.
		String shared = "【城市地铁新线今日开通】【" + url + "】 来自【新闻阅读】";
		assertEquals(shared, text(weibo, R.id.static_content));
		EditText comment = (EditText) weibo.findViewById(R.id.edit_share_comment);
		// over 140 characters with the article's text: refused before it is sent
		comment.setText(new String(new char[140 - shared.length() + 3]).replace('\0', '长'));
		// The comment is filled with 140 − shared.length() + 3 characters, so comment plus shared
		// text totals 143. The counter shows 超出 with 3 over. new char[n] holds '\0', and replace
		// turns each into one visible character.
		assertEquals("超出", text(weibo, R.id.count_desc));
		assertEquals("3", text(weibo, R.id.count_num));
		weibo.findViewById(R.id.btn_header_right_0).performClick();
		assertEquals("分享失败字数超出限制", ShadowToast.getTextOfLatestToast());
		comment.setText("坐过了，很快。");
		assertEquals("还剩", text(weibo, R.id.count_desc));
		// The short comment leaves room, so the send goes through.
		weibo.findViewById(R.id.btn_header_right_0).performClick();
		assertTrue(AppHost.pump(weibo::isFinishing, 5000));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The server records one share. Its text is the comment followed by the shared text, and
		// its image is the cover's id, 501.
		assertEquals(1, server.store().getShares().size());
		Map<String, String> onServer = server.store().getShares().get(0);
		assertEquals("1001", onServer.get("articleId"));
		assertEquals("11", onServer.get("target"));
		assertEquals("坐过了，很快。" + shared, onServer.get("text"));
		assertEquals("501", onServer.get("imageId"));

		share(article, 2);
		// The SMS intent goes to smsto: with only the URL as the body.
		Intent sms = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals(Uri.parse("smsto:"), sms.getData());
		assertEquals(url, sms.getStringExtra("sms_body"));

		share(article, 3);
		Intent mail = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("【城市地铁新线今日开通】分享自【新闻阅读】", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("分享自【新闻阅读】"));
		// The mail attachment must hold the same bytes as the downloaded cover.
		Uri attached = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertArrayEquals(Files.readAllBytes(cover.toPath()), Files.readAllBytes(new File(attached.getPath()).toPath()));

		// Item 0 first shows a dialog with the text. OK sends ACTION_SEND straight to the added
		// component, with the title as the subject.
		share(article, 0);
		AlertDialog toWeChat = ShadowAlertDialog.getLatestAlertDialog();
		String articleText = "城市地铁新线今日开通 " + url;
		assertEquals(articleText, ((TextView) shadowOf(toWeChat).getView().findViewById(R.id.share_text)).getText().toString());
		toWeChat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.pump(() -> shadowOf(article).peekNextStartedActivity() != null, 2000));
		Intent handed = shadowOf(article).getNextStartedActivity();
		assertEquals(weChat, handed.getComponent());
		assertEquals(Intent.ACTION_SEND, handed.getAction());
		assertEquals(articleText, handed.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("城市地铁新线今日开通", handed.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The vendor rows of the SNS connection screen once shown. */
	static ViewGroup snsList(Activity sns) {
		return (ViewGroup) sns.findViewById(R.id.sns_list);
	}

	static String rowText(Activity sns, int row, int id) {
		return ((TextView) snsList(sns).getChildAt(row).findViewById(id)).getText().toString();
	}

	static String get(String url, boolean body) throws Exception {
		// Redirects are not followed, so a redirect's Location header can be read.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setInstanceFollowRedirects(false);
		try {
			// With body true it returns the response as UTF-8 text; with false, only the Location
			// header. The connection is closed either way.
			return body ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : c.getHeaderField("Location");
		} finally {
			c.disconnect();
		}
	}

	@Test
	public void bindAVendorSeeItBoundAndUnbindIt() throws Exception {
		// liking with no account bound asks for the SNS connection screen
		Activity article = article();
		// btn_footer_1 is the like button. With no account bound, it opens the SNS screen, and the
		// server's like state stays 0.
		article.findViewById(R.id.btn_footer_1).performClick();
		assertTrue(AppHost.pump(() -> shadowOf(article).peekNextStartedActivity() != null, 5000));
		// The intent is kept so the result can later be delivered against the same request.
		Intent asked = shadowOf(article).peekNextStartedActivity();
		assertEquals(0, server.store().getLikeState(DEVICE, "1001"));
		Activity sns = AppHost.next(article);
		assertTrue(sns instanceof SettingSNSConnectionActivity);
		// Waits for the two vendor rows, row 0 and row 1.
		assertTrue(AppHost.pump(() -> snsList(sns).getChildCount() == 2, 5000));
		assertEquals("新浪微博", rowText(sns, 0, R.id.sns_name));
		assertEquals("绑定", rowText(sns, 0, R.id.btn_sns_connect));
		assertEquals("腾讯微博", rowText(sns, 1, R.id.sns_name));

		snsList(sns).getChildAt(0).findViewById(R.id.btn_sns_connect).performClick();
		Intent signIn = shadowOf(sns).peekNextStartedActivity();
		Activity browser = AppHost.next(sns);
		assertTrue(browser instanceof InternalBrowser);
		WebView web = (WebView) browser.findViewById(R.id.inter_web);
		String page = shadowOf(web).getLastLoadedUrl();
		// The browser loads the server's auth page for vendor 11, with the device id URL-encoded,
		// so each colon becomes %3A.
		assertEquals(server.server.getBaseUrl() + "/auth/11?device=02%3A00%3A00%3A00%3A00%3A00", page);
		// the browser's part: the user grants on the vendor's page, which sends it to the success URL
		Matcher grant = Pattern.compile("href='([^']*)'").matcher(get(page, true));
		assertTrue(grant.find());
		// The grant link answers with a redirect to the success URL.
		String success = get(grant.group(1), false);
		assertEquals("http://app.example/auth/0", success);
		// Handing the success URL to the WebViewClient closes the browser with RESULT_OK.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success);
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		// The result is handed back to the SNS screen with the intent that opened the browser.
		shadowOf(sns).receiveResult(signIn, Activity.RESULT_OK, null);

		// Once bound, row 0 offers to unbind, the server shows the binding, and the row shows a
		// user name.
		assertTrue(AppHost.pump(() -> "解除绑定".equals(rowText(sns, 0, R.id.btn_sns_connect)), 5000));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().isBound(DEVICE, "11"));
		assertTrue(rowText(sns, 0, R.id.sns_username).startsWith("匿名用户"));
		assertEquals("绑定", rowText(sns, 1, R.id.btn_sns_connect));
		// Binding sets the SNS screen's result to RESULT_BINDED.
		assertEquals(SettingSNSConnectionActivity.RESULT_BINDED, shadowOf(sns).getResultCode());
		// back in the article, the bound account lets the like go through
		shadowOf(article).receiveResult(asked, shadowOf(sns).getResultCode(), null);
		// Passing that result back to the article for its like request lets the like through, so
		// the server's state becomes 1.
		assertTrue(AppHost.pump(() -> server.store().getLikeState(DEVICE, "1001") == 1, 5000));

		// The same button now unbinds. The label returns to 绑定 and the screen's result becomes
		// RESULT_CANCELED.
		snsList(sns).getChildAt(0).findViewById(R.id.btn_sns_connect).performClick();
		assertTrue(AppHost.pump(() -> "绑定".equals(rowText(sns, 0, R.id.btn_sns_connect)), 5000));
		assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
		assertFalse(server.store().isBound(DEVICE, "11"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(sns).getResultCode());
	}
}
