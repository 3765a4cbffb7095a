/*
 * Robolectric tests for the community board and its menu lists, posting with a picture, the
 * background upload service, the draft box and the list of all posts, all against the test server
 * held by ServerRule. Helpers unwrap header adapters, read row texts, scroll to a post, pick
 * side-menu items, and read the upload notification. The upload never runs by itself: runUpload
 * takes the service intent the app started and runs DraftUploadService with it. Album answers
 * media queries with the path a test stores in its static field. ReaderPhone sets the device id
 * before the app starts.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;
import com.dormevio.zhiyue.android.service.draft.DraftUploadService;
import com.dormevio.zhiyue.android.view.MenuItemView;
import com.dormevio.zhiyue.android.view.MenuView;
import com.dormevio.zhiyue.android.view.activity.AllPostActivity;
import com.dormevio.zhiyue.android.view.activity.MainActivity;
import com.dormevio.zhiyue.android.view.activity.PostNewV3Activity;
import com.dormevio.zhiyue.android.view.activity.SettingActivity;
import com.dormevio.zhiyue.android.view.activity.SettingsTest;
import com.dormevio.zhiyue.android.view.activity.article.ArticleActivity;
import com.dormevio.zhiyue.android.view.activity.factory.ArticleActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.DraftActivityFactory;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The community board (its lists, paging, likes, notices, system messages), posting with a picture
 * through the background upload, drafts, and the list of all posts.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	/**
	 * A new rule instance is made for each test, so each test gets its own server and store.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * The cast works because the default application and ReaderPhone are both ZhiyueApplication.
	 */
	final ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();

	/** The app on the phone of the seeded reader u2 (device id "device-2"). */
	public static class ReaderPhone extends ZhiyueApplication {
		@Override
		public void onCreate() {
			// Permission and device id are set before super.onCreate, so anything the app reads
			// while starting already sees "device-2".
			shadowOf(this).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			shadowOf((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).setDeviceId("device-2");
			super.onCreate();
		}
	}

	/** The user of the device signs in with Sina weibo on the vendor's page. */
	static void bindWeibo(ServerRule server, String device) throws Exception {
		// Sends a plain HTTP request to the server's grant URL for vendor 11, with the device id
		// URL-encoded.
		HttpURLConnection grant = (HttpURLConnection) new URL(server.server.getBaseUrl() + "/auth/11/grant?device="
				+ URLEncoder.encode(device, StandardCharsets.UTF_8.name())).openConnection();
		// Redirects are not followed, so the response code is the grant's own 302 and not the
		// target page's.
		grant.setInstanceFollowRedirects(false);
		assertEquals(302, grant.getResponseCode());
	}

	static ListAdapter rows(ListView list) {
		// Header and footer rows are left out, so index 0 is the first data row and counts hold
		// only posts.
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** What row i of the list shows in one of its text views, as the user would see it scrolled there. */
	static String text(ListView list, int i, int id) {
		// Builds the row with no convert view, so it reads what the adapter binds for row i even
		// when that row is off screen.
		View row = rows(list).getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// The adapter is checked on each pass, so a list without an adapter gives an empty list.
		for (int i = 0; rows(list) != null && i < rows(list).getCount(); i++)
			texts.add(text(list, i, id));
		return texts;
	}

	static ContribItem item(ListView list, int i) {
		return (ContribItem) rows(list).getItem(i);
	}

	/** Scrolls the list to the row of the post with the text (or title) and returns the row. */
	static View scrollTo(ListView list, String text) {
		int i = 0;
		// This is a linear search matching the summary or the title exactly.
		while (!text.equals(item(list, i).getContent().getSummary()) && !text.equals(item(list, i).getTitle()))
			i++;
		final int at = i;
		// Adds the header count because setSelection takes list positions, not data indexes.
		list.setSelection(at + list.getHeaderViewsCount());
		// The wait's result is not asserted, so a list that did not scroll in 2000 ms still goes
		// on to return its first child.
		AppHost.pump(() -> list.getFirstVisiblePosition() == at + list.getHeaderViewsCount(), 2000);
		// Once scrolled, the first visible child is the row of the post found above.
		return list.getChildAt(0);
	}

	static ListView list(Activity board) {
		return ((LoadMoreListView) board.findViewById(R.id.main_list)).getRefreshableView();
	}

	/** Opens the side menu and picks the item with the title. */
	static void pick(Activity board, String title) {
		// The header's left button opens the side menu, which is then found by type in the
		// window's views.
		board.findViewById(R.id.btn_header_left).performClick();
		ViewGroup menu = (ViewGroup) AppHost.find(board.getWindow().getDecorView(), MenuView.class::isInstance);
		ArrayList<View> items = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the title, ignoring case, and the
		// first match is used.
		menu.findViewsWithText(items, title, View.FIND_VIEWS_WITH_TEXT);
		View item = items.get(0);
		// Climbs from the matching text view to its MenuItemView, the view that takes the click.
		while (!(item instanceof MenuItemView))
			item = (View) item.getParent();
		assertTrue(item.isShown());
		item.performClick();
	}

	static String idOf(ServerRule server, String text) {
		// Finds the first contribution whose text matches exactly and returns its id.
		return server.store().getContributions().stream().filter(c -> c.get("text").equals(text)).findFirst().get().get("id");
	}

	static boolean shows(Activity board, String firstText) {
		ListView list = list(board);
		// True only when the first row's summary starts with firstText; tests wait on this to know
		// a list switch or refresh has landed.
		return rows(list) != null && rows(list).getCount() > 0 && item(list, 0).getContent().getSummary().startsWith(firstText);
	}

	@Test
	@Config(application = ReaderPhone.class)
	public void boardShowsEachListLoadsMoreLikesOpensNoticesAndTheMessages() throws Exception {
		// Binds this phone's device id on the server before the board loads.
		bindWeibo(server, "device-2");
		for (int i = 0; i < 20; i++)
			server.store().addContribution("u3", 0, "", "第" + i + "条投稿");
		StringBuilder longText = new StringBuilder("本周六上午九点至下午五点，城北片区停水检修。");
		// Grows the notice until it is longer than 100 characters, so the board has to cut it.
		while (longText.length() <= 100)
			longText.append("请居民提前储水，给大家带来不便敬请谅解。");
		server.store().addContribution("u1", 1, "停水通知", longText.toString());

		// the board is the home screen of the community app
		Activity board = AppHost.start(MainActivityFactory.buildIntent(RuntimeEnvironment.getApplication(),
				CommunityActivity.class, "", "userfeed", null, null, null));
		assertTrue(AppHost.pump(() -> shows(board, "本周六上午九点"), 10000));
		ListView list = list(board);
		// A page holds 20 rows, so the newest 20 of the stored posts show first.
		assertEquals(20, rows(list).getCount());
		assertEquals("第19条投稿", text(list, 1, R.id.text));
		// The row shows the first 100 characters followed by a suffix that marks more text.
		assertEquals(longText.substring(0, 100) + "......详细>>", text(list, 0, R.id.text));

		// the footer loads the next page, the last one
		TextView footer = (TextView) list.findViewById(R.id.load_more);
		assertEquals("加载更多", footer.getText().toString());
		((View) footer.getParent()).performClick();
		// The next page adds 8 rows for a total of 28, and the footer then reports that nothing
		// more is left.
		assertTrue(AppHost.pump(() -> rows(list).getCount() == 28, 10000));
		assertEquals("欢迎来到读者社区，发帖请遵守社区规范。", text(list, 27, R.id.text));
		assertEquals("没有更多了", footer.getText().toString());

		// a like counts at once and reaches the server
		View row = scrollTo(list, "第5条投稿");
		assertEquals("喜欢", ((TextView) row.findViewById(R.id.btn_like_text)).getText().toString());
		row.findViewById(R.id.btn_like).performClick();
		// The count changes at once on the row, before the server has answered; the server state
		// is checked after that.
		assertEquals("1", ((TextView) row.findViewById(R.id.btn_like_text)).getText().toString());
		String liked = idOf(server, "第5条投稿");
		assertTrue(AppHost.pump(() -> server.store().getLikeState("device-2", liked) == 1, 5000));

		// the menu's lists
		pick(board, "公告");
		assertTrue(AppHost.pump(() -> shows(board, "本周六上午九点"), 10000));
		assertEquals(List.of("停水通知", "本月征文", "社区公告"), texts(list, R.id.title));
		pick(board, "精华");
		assertTrue(AppHost.pump(() -> shows(board, "推荐五本"), 10000));
		assertEquals(List.of("阅读周书单", "湖边的清晨", "本月征文"), texts(list, R.id.title));
		pick(board, "我的发帖");
		assertTrue(AppHost.pump(() -> shows(board, "推荐五本"), 10000));
		assertEquals(List.of("推荐五本适合中学生的书。", "新地铁线坐过了，很快。", "早上在湖边拍到的日出。"), texts(list, R.id.text));
		pick(board, "我的喜欢");
		assertTrue(AppHost.pump(() -> shows(board, "第5条投稿"), 10000));
		assertEquals(List.of("第5条投稿", "夜市的烤串不错。"), texts(list, R.id.text));
		pick(board, "最新");
		assertTrue(AppHost.pump(() -> shows(board, "本周六上午九点"), 10000));
		// Going back to the latest list shows all 28 rows again, including the page loaded
		// earlier.
		assertEquals(28, rows(list).getCount());
		// a refresh still running when the menu switches to a cached list does not replace it
		board.findViewById(R.id.btn_header_right_1).performClick();
		pick(board, "精华");
		assertFalse(AppHost.pump(() -> !shows(board, "推荐五本"), 2000));

		// a long notice opens as an article
		pick(board, "公告");
		assertTrue(AppHost.pump(() -> shows(board, "本周六上午九点"), 10000));
		scrollTo(list, "停水通知").findViewById(R.id.text).performClick();
		Intent article = shadowOf(board).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("公告", ArticleActivityFactory.getInputTitle(article));
		assertEquals("停水通知", ArticleActivityFactory.getInputAtom(article).getArticle().getTitle());
		// the row of the long notice, reused for a short one, opens nothing
		View reused = rows(list).getView(0, null, list);
		rows(list).getView(2, reused, list).findViewById(R.id.text).performClick();
		assertEquals(null, shadowOf(board).getNextStartedActivity());

		// the banner counts others' likes and comments on my posts, and goes once they are seen
		TextView banner = (TextView) board.findViewById(R.id.notification);
		assertTrue(banner.isShown());
		assertEquals("你收到了 3 个赞， 2 条评论", banner.getText().toString());
		banner.performClick();
		// The intent is peeked before AppHost.next consumes it, so its result can be delivered to
		// the board later.
		Intent messagesIntent = shadowOf(board).peekNextStartedActivityForResult().intent;
		Activity messages = AppHost.next(board);
		assertTrue(AppHost.pump(() -> shows(messages, "推荐五本"), 10000));
		assertEquals(List.of("推荐五本适合中学生的书。", "早上在湖边拍到的日出。"), texts(list(messages), R.id.text));
		assertFalse(messages.findViewById(R.id.btn_header_right_0).isShown());
		assertEquals("系统消息", ((TextView) messages.findViewById(R.id.header_title)).getText().toString());
		messages.findViewById(R.id.btn_header_left).performClick();
		assertTrue(messages.isFinishing());
		// The finished screen's result is delivered to the board by hand, and the board then hides
		// the banner.
		shadowOf(board).receiveResult(messagesIntent, shadowOf(messages).getResultCode(), null);
		assertFalse(banner.isShown());
	}

	/** The phone's picture: a real JPEG file. */
	static File photo(File file, int color) throws Exception {
		// Creates the parent directories first, because the camera or album path may point to a
		// folder that does not exist yet.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// A single colour fills the picture, so any pixel can be compared after JPEG compression.
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/** The media store's row for the picture the album hands back. */
	public static class Album extends ContentProvider {
		/**
		 * This field is shared between the test and the provider: the test sets it before a pick,
		 * and null means the album finds nothing.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The columns are the caller's projection, and addRow needs exactly as many values, so
			// the query must ask for two columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Any URI gets the same single row, path with 0, and no row when path is null.
			if (path != null)
				cursor.addRow(new Object[] { path, 0 });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Starts the upload service with what the app asked for, as Android would. */
	static ServiceController<DraftUploadService> runUpload() {
		// Takes the next service start the app requested and checks that it targets
		// DraftUploadService.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DraftUploadService.class.getName(), upload.getComponent().getClassName());
		// Creates the service and delivers the intent with flags 0 and start id 1, since
		// Robolectric does not run a started service by itself.
		return Robolectric.buildService(DraftUploadService.class, upload).create().startCommand(0, 1);
	}

	static Notification uploadNotification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the notification posted with this tag and id, or null if none is shown.
		return shadowOf(manager).getNotification("10001", 10001);
	}

	static boolean notified(String title) {
		Notification n = uploadNotification();
		return n != null && title.equals(shadowOf(n).getContentTitle().toString());
	}

	/** Presses a button of the dialog on the screen. */
	static void press(int button) {
		// After the click, the main looper is idled so the work the dialog posted runs before the
		// test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity post, String text) {
		((EditText) post.findViewById(R.id.edit_share_comment)).setText(text);
	}

	@Test
	public void postWithACameraPhotoUploadsInTheBackgroundAndShowsOnTheBoard() throws Exception {
		// The binding uses the app's MAC address, which the app reports as its device id here.
		bindWeibo(server, app.getSystemManager().getMacAddress());
		Activity home = AppHost.start(MainActivityFactory.buildIntent(app, MainActivity.class, "", "userfeed", null, null, null));
		home.findViewById(R.id.btn_header_right_0).performClick();
		Activity board = AppHost.next(home);
		assertTrue(AppHost.pump(() -> shows(board, "推荐五本"), 10000));
		assertEquals("全部投稿", ((TextView) board.findViewById(R.id.header_title)).getText().toString());

		board.findViewById(R.id.btn_header_right_0).performClick();
		// Waits until the post screen has been started before taking it.
		assertTrue(AppHost.pump(() -> shadowOf(board).peekNextStartedActivity() != null, 5000));
		Activity post = AppHost.next(board);
		type(post, "湖边散步看到的晚霞");
		post.findViewById(R.id.share_img).performClick();
		// The positive button of the picture dialog starts the camera.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes a real JPEG at the path the app gave the camera before delivering the result, as
		// a camera would.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.rgb(230, 120, 40));
		shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
		// The delete button shows only once a picture is attached.
		assertTrue(post.findViewById(R.id.btn_delete).isShown());

		post.findViewById(R.id.btn_header_right_0).performClick();
		assertEquals("已加入上传队列", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());
		ServiceController<DraftUploadService> service = runUpload();
		assertTrue(AppHost.pump(() -> notified("投稿发布成功"), 15000));
		// The notification's text counts one successful upload.
		assertEquals(" 1 条上传成功", shadowOf(uploadNotification()).getContentText().toString());
		Map<String, String> sent = server.store().getContributions().get(0);
		assertEquals("湖边散步看到的晚霞", sent.get("text"));
		// Checks the centre pixel (32, 24) of the 64×48 picture the server stored, within a
		// tolerance per channel.
		assertColor(Color.rgb(230, 120, 40), decode(server.store().getImage(sent.get("imageId"))).getPixel(32, 24));

		// back on the board, a refresh shows the post with its picture
		board.findViewById(R.id.btn_header_right_1).performClick();
		assertTrue(AppHost.pump(() -> shows(board, "湖边散步看到的晚霞"), 10000));
		View row = scrollTo(list(board), "湖边散步看到的晚霞");
		assertTrue(row.findViewById(R.id.image_frame).isShown());
		assertTrue(AppHost.pump(() -> ((ImageView) row.findViewById(R.id.img)).getDrawable() != null, 5000));
		service.destroy();
	}

	@Test
	public void aPostWhosePictureIsGoneByItsUploadGoesOutWithoutIt() throws Exception {
		DraftUploadService.startService(app, new PostDraft(System.currentTimeMillis(), "", "雨后的彩虹",
				new File(app.getFilesDir(), "DCIM/deleted.jpg").getPath(), 0, UploadStat.UN_PROCESS), false);
		ServiceController<DraftUploadService> service = runUpload();
		assertTrue(AppHost.pump(() -> notified("投稿发布成功"), 10000));
		// The contribution reaches the server without an imageId.
		assertNull(server.store().getContributions().get(0).get("imageId"));
		service.destroy();
	}

	static Bitmap decode(byte[] bytes) {
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	static void assertColor(int expected, int actual) {
		// Compares the blue, green and red bytes (shifts 0, 8, 16) and ignores alpha; each may
		// differ by up to 10, so 230,120,40 against 226,123,44 passes.
		for (int shift = 0; shift < 24; shift += 8)
			assertTrue(Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) <= 10);
	}

	@Test
	public void aFailedUploadIsKeptAsADraftThatOutlivesClearingTheCacheToRetryReeditOrDelete() throws Exception {
		// leaving the community app's post screen (its board's post button opens it) with text
		// offers to keep it as a draft
		Activity first = AppHost.start(new Intent(app, PostNewV3Activity.class));
		type(first, "周末去爬山，有人一起吗？");
		first.findViewById(R.id.btn_header_left).performClick();
		// Leaving with text first shows the dialog, and the screen closes only after the positive
		// button saves the draft.
		assertFalse(first.isFinishing());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(first.isFinishing());
		assertEquals("草稿已保存", ShadowToast.getTextOfLatestToast());

		// a post with a picture from the album, sent while the phone is offline
		Activity post = AppHost.start(new Intent(app, PostNewV3Activity.class));
		type(post, "山顶的云海");
		post.findViewById(R.id.share_img).performClick();
		// Item 1 of the picture dialog starts the album pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Album.path = photo(new File(app.getFilesDir(), "DCIM/clouds.jpg"), Color.rgb(40, 90, 200)).getPath();
		// The path is set before the provider is created under the authority "media", so the app's
		// query on the content URI below reaches Album.
		Robolectric.buildContentProvider(Album.class).create("media");
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertNotNull(((ImageView) post.findViewById(R.id.share_img)).getDrawable());
		// then an album that finds none picks none
		Album.path = null;
		// With no path the cursor is empty, the pick fails with a toast, and the earlier picture
		// stays.
		shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = network.getActiveNetworkInfo();
		// No active network makes the upload fail; the previous network is kept so it can be
		// restored for the retry.
		shadowOf(network).setActiveNetworkInfo(null);
		post.findViewById(R.id.btn_header_right_0).performClick();
		ServiceController<DraftUploadService> service = runUpload();
		assertTrue(AppHost.pump(() -> notified("投稿上传失败，已存入草稿箱"), 10000));
		assertEquals(" 1 条上传失败，点击进入草稿箱", shadowOf(uploadNotification()).getContentText().toString());

		// Settings → clear cache leaves the stored drafts
		PreferenceActivity settings = AppHost.start(new Intent(app, SettingActivity.class));
		SettingsTest.tap(settings, "clear_cache");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("缓存已清除", shadowOf(SettingsTest.waitForDialog(confirm)).getMessage().toString());
		// Both drafts remain in the model after the cache is cleared: the one saved on leaving and
		// the failed upload.
		assertEquals(2, app.getZhiyueModel().getDraftHistory(DraftType.post).size()); // as the app reads them at its next start

		// the draft box lists both
		DraftActivityFactory.start(post);
		Activity drafts = AppHost.next(post);
		ListView list = (ListView) drafts.findViewById(R.id.list);
		TextView count = (TextView) drafts.findViewById(R.id.notification);
		assertTrue(AppHost.pump(() -> "2条记录".equals(count.getText().toString()), 5000));
		// The newest draft is listed first.
		assertEquals(List.of("山顶的云海", "周末去爬山，有人一起吗？"), texts(list, R.id.draft_item_title));
		assertEquals("投稿：", text(list, 0, R.id.draft_item_type));
		// The stored reason is the offline error shown to the user.
		assertEquals("无法连接到网络，请检查网络配置", text(list, 0, R.id.draft_item_reason));

		// retry, online again: it is uploaded and leaves the box
		shadowOf(network).setActiveNetworkInfo(online);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Item 1 of the row's options is retry; it starts the service again, and the draft leaves
		// the box once the upload succeeds.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		runUpload();
		assertTrue(AppHost.pump(() -> "1条记录".equals(count.getText().toString()), 10000));
		Map<String, String> sent = server.store().getContributions().get(0);
		assertEquals("山顶的云海", sent.get("text"));
		assertColor(Color.rgb(40, 90, 200), decode(server.store().getImage(sent.get("imageId"))).getPixel(32, 24));

		// re-edit opens the post screen with the draft's text
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Item 0 is re-edit, which opens the app's post screen filled with the draft's text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity edit = AppHost.next(drafts);
		assertEquals(app.getPostNewActivity(), edit.getClass());
		assertEquals("周末去爬山，有人一起吗？", ((EditText) edit.findViewById(R.id.edit_share_comment)).getText().toString());

		// delete empties the box, also for good
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Item 2 is delete, which removes the last draft from the list and from the model's stored
		// history.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(AppHost.pump(() -> "0条记录".equals(count.getText().toString()), 5000));
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(app.getZhiyueModel().getDraftHistory(DraftType.post).isEmpty());
		service.destroy();
	}

	@Test
	public void allPostsPageToTheLastAndShowTheirCommentsAndLikes() throws Exception {
		// a new process: the posts that earlier tests' servers gave the same ids are not kept
		((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getStaticField(ContribList.class, "contribItemMap"), "data")).clear();
		bindWeibo(server, app.getSystemManager().getMacAddress());
		for (int i = 0; i < 16; i++)
			server.store().addContribution("u3", 0, "", "第" + i + "条投稿");
		Activity all = AppHost.start(new Intent(app, AllPostActivity.class));
		ListView list = (ListView) all.findViewById(R.id.list);
		assertTrue(AppHost.pump(() -> list.getAdapter() != null && list.getChildCount() > 1, 10000));
		// a page holds 20 posts: load more brings the last 3, and then ends
		assertEquals(20, rows(list).getCount());
		TextView more = (TextView) all.findViewById(R.id.load_more);
		more.performClick();
		assertTrue(AppHost.pump(() -> rows(list).getCount() == 23, 10000));
		more.performClick();
		// The footer is removed once the last page is loaded, so a further click cannot load more.
		assertTrue(AppHost.pump(() -> list.getFooterViewsCount() == 0, 10000));
		assertEquals(23, rows(list).getCount());
		assertEquals(List.of("推荐五本适合中学生的书。", "有人一起周末去赏花吗？", "夜市的烤串不错。", "新地铁线坐过了，很快。", "早上在湖边拍到的日出。",
				"本月征文主题：我的城市。优秀作品将推荐到首页。", "欢迎来到读者社区，发帖请遵守社区规范。"), texts(list, R.id.text).subList(16, 23));
		View lake = rows(list).getView(20, null, list);
		assertEquals("读者小王", ((TextView) lake.findViewById(R.id.user_name)).getText().toString());
		assertEquals("1", ((TextView) lake.findViewById(R.id.like_button)).getText().toString());
		assertEquals("2", ((TextView) lake.findViewById(R.id.comment_button)).getText().toString());
		View first = lake.findViewById(R.id.comment_item_0), second = lake.findViewById(R.id.comment_item_1);
		assertEquals("编辑部", ((TextView) first.findViewById(R.id.username)).getText().toString());
		assertEquals("已推荐。", ((TextView) first.findViewById(R.id.comment)).getText().toString());
		assertEquals("拍得真好！", ((TextView) second.findViewById(R.id.comment)).getText().toString());
		// A post without comments hides its comments field.
		assertEquals(View.GONE, rows(list).getView(17, null, list).findViewById(R.id.comments_field).getVisibility());

		// a like on a post
		assertTrue(AppHost.pump(() -> app.getZhiyueModel().getVendors() != null, 5000));
		View flowers = scrollTo(list, "有人一起周末去赏花吗？");
		assertEquals("有人一起周末去赏花吗？", ((TextView) flowers.findViewById(R.id.text)).getText().toString());
		assertEquals("赞", ((TextView) flowers.findViewById(R.id.like_button)).getText().toString());
		flowers.findViewById(R.id.like_button).performClick();
		// Reads the first visible child, which is the scrolled-to row after the update.
		assertTrue(AppHost.pump(() -> "1".equals(((TextView) list.getChildAt(0).findViewById(R.id.like_button)).getText().toString()), 5000));
		assertEquals(1, server.store().getLikeState(app.getSystemManager().getMacAddress(), idOf(server, "有人一起周末去赏花吗？")));

		// a post also sent to weibo says so, on a row reused from a post that was not
		app.getZhiyueModel().postContribute("转发到微博的投稿", null, "11");
		all.findViewById(R.id.btn_header_right_1).performClick();
		assertTrue(AppHost.pump(() -> "转发到微博的投稿".equals(item(list, 0).getContent().getSummary()), 10000));
		// Row 0 is built over row 1's view, so the flag and the vendor name must be set on reuse
		// and not only on a fresh row.
		View row = rows(list).getView(0, rows(list).getView(1, null, list), list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.post_flag).getVisibility());
		assertEquals("新浪微博", ((TextView) row.findViewById(R.id.clip_name)).getText().toString());
	}
}
