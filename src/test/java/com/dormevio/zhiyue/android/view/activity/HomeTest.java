/*
 * Drives the app's start, home list, cover list and back-key exit through Robolectric, against the
 * server held by ServerRule, by sending touches, key presses and taps the way a user would. The
 * static helpers read and move the pull-to-refresh list. list unwraps the inner ListView, titles
 * reads the on-screen rows, drag and pullDown feed slow finger gestures, and home starts a list
 * screen and waits for its first content. SettingsTest and SideMenuTest call home and titles, so
 * changes to these helpers reach those tests too. Each test pumps until a condition holds, then
 * asserts on what is shown or on the Intent started next.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, the list home screens, covers and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * JUnit builds a new test object for each test method, so each test gets its own instance of
	 * this rule.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The pull-to-refresh widget wraps a ListView. Rows, headers, footers and the adapter all
	 * belong to that inner view, not to the widget found by id.
	 */
	static ListView list(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.main_list)).getRefreshableView();
	}

	/** The titles of the rows the list shows. */
	static List<String> titles(Activity home) {
		List<String> titles = new ArrayList<String>();
		ListView list = list(home);
		// Only rows attached as children are read, so rows scrolled out of view are missed.
		// Children with no title view, such as headers and footers, are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.article_item_title);
			if (title != null)
				titles.add(title.getText().toString());
		}
		return titles;
	}

	/** The user's finger pulls the list down from its top and lets go. */
	static void pullDown(View view) {
		// Sends a 400-pixel downward drag that starts near the top; see drag for the event
		// sequence.
		drag(view, 20, 420);
	}

	/** A slow drag of a finger from one height to another. */
	static void drag(View view, int fromY, int toY) {
		long time = SystemClock.uptimeMillis();
		// Steps are 20 pixels in the direction of travel. Example, drag(view, 20, 420): moves go
		// to 40, 60 … 420 at +100 … +2000, and the loop stops at 440. drag(view, 400, 0) moves
		// through 380 … 0. fromY and toY must differ by a multiple of 20, or y never equals the
		// stop value toY + step.
		int step = fromY < toY ? 20 : -20;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int y = fromY + step, t = 100; y != toY + step; y += step, t += 100)
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + t, MotionEvent.ACTION_MOVE, 100, y, 0));
		// The release comes at the target height, 3000 after the last move when 20 moves were
		// sent.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 5000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** Drags the list up until its last row shows. */
	static void dragToTheEnd(Activity home) {
		// Capped at 20 drags so a list that never shows its last row still ends the loop. Each
		// pass reads the count again, because loading more rows can raise it.
		for (int i = 0; i < 20 && list(home).getLastVisiblePosition() < list(home).getCount() - 1; i++)
			drag(home.findViewById(R.id.main_list), 400, 0);
	}

	static Activity home(Class<?> type, String dataType, String clipId) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The second argument is an empty string and the last two are null. dataType and clipId
		// choose the list: "userfeed" alone, or "appclip" with a clip id.
		Activity home = AppHost.start(MainActivityFactory.buildIntent(context, type, "", dataType, clipId, null, null));
		// Waits until there are at least two title rows or the empty message shows. The pump
		// result is not checked, so each caller asserts on what it needs.
		AppHost.pump(() -> titles(home).size() > 1 || home.findViewById(R.id.no_item_msg).isShown(), 10000);
		return home;
	}

	@Test
	public void splashRunsStartupAndOpensHomeWithTheCover() throws Exception {
		// The launcher intent for the app's own package starts the splash screen.
		Activity splash = AppHost.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		assertTrue(AppHost.pump(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000));
		Activity home = AppHost.next(splash);
		assertTrue(home instanceof MainActivity);
		// The cover is shown in a PopupWindow and is found as the application's latest popup.
		assertTrue(AppHost.pump(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 5000));
		PopupWindow cover = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("地铁新线开通", ((TextView) cover.getContentView().findViewById(R.id.cover_title)).getText().toString());
		assertEquals("城市地铁新线今日开通", titles(home).get(0));

		// a slow drag up moves the cover with the finger
		View content = cover.getContentView();
		// The finger starts 5 pixels above the bottom of the screen.
		float y = home.getResources().getDisplayMetrics().heightPixels - 5;
		long now = SystemClock.uptimeMillis();
		View window = (View) content.getParent();
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Sends three moves of 40 pixels upward, 100 apart in time. The window's layout y must
		// then be 3 × 40 = 120, so the cover has followed the finger.
		for (int i = 1; i <= 3; i++)
			content.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 100, MotionEvent.ACTION_MOVE, 10, y - 40 * i, 0));
		assertEquals(120, ((WindowManager.LayoutParams) window.getLayoutParams()).y);
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 5000, MotionEvent.ACTION_UP, 10, y - 120, 0));

		// a tap low on the cover opens the cover's column
		now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 apart, make a tap. It must open clip 1 as an
		// appclip list and finish home.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		Intent column = shadowOf(home).getNextStartedActivity();
		assertEquals("appclip", MainActivityFactory.getDataType(column));
		assertEquals("1", MainActivityFactory.getClipId(column));
		assertTrue(home.isFinishing());

		// a cover without its picture is none: home opens without it
		server.store().dropCoverPicture();
		// With the cover picture dropped from the server, a fresh start hands home no cover data.
		Activity again = AppHost.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		assertTrue(AppHost.pump(() -> shadowOf(again).peekNextStartedActivity() != null, 10000));
		assertNull(MainActivityFactory.getCoverData(shadowOf(again).getNextStartedActivity()));
	}

	@Test
	public void listShowsTheFeedRefreshesLoadsMoreAndSaysWhenEmpty() throws Exception {
		Activity home = home(MainActivity.class, "userfeed", null);
		assertEquals("城市地铁新线今日开通", titles(home).get(0));
		View row = list(home).getChildAt(0);
		assertEquals("12", ((TextView) row.findViewById(R.id.hit_count_num)).getText().toString());
		assertFalse(((TextView) row.findViewById(R.id.article_item_time)).getText().toString().isEmpty());
		// The row picture loads after the row itself, so the test waits for a drawable.
		assertTrue(AppHost.pump(() -> ((ImageView) row.findViewById(R.id.article_item_img)).getDrawable() != null, 5000));

		// Adds 14 older articles in column 3 and one new article in column 1. The pull-down
		// refresh must bring in the new title.
		for (int i = 1; i <= 14; i++)
			server.store().addArticle("3", "往期文章" + i, "往期文章。");
		server.store().addArticle("1", "新开通的公交线路", "公交线路今天开通。");
		pullDown(home.findViewById(R.id.main_list));
		assertTrue(AppHost.pump(() -> titles(home).contains("新开通的公交线路"), 10000));

		// a page holds 20 of the 26 articles: at its end the footer shows and loads the rest; the next time it goes
		HeaderViewListAdapter rows = (HeaderViewListAdapter) list(home).getAdapter();
		// The first page holds 20 rows.
		assertEquals(20, rows.getWrappedAdapter().getCount());
		// The footer count before loading more. Once everything is loaded, exactly one footer is
		// removed.
		int footers = rows.getFootersCount();
		dragToTheEnd(home);
		assertTrue(AppHost.find(list(home), v -> v instanceof TextView && ((TextView) v).getText().toString().equals("加载更多")).isShown());
		// The footer loads the remaining 26 − 20 = 6 articles.
		assertTrue(AppHost.pump(() -> rows.getWrappedAdapter().getCount() == 26, 10000));
		dragToTheEnd(home);
		// A second drag to the end, with nothing left to load, removes the load-more footer.
		assertTrue(AppHost.pump(() -> list(home).getFooterViewsCount() == footers - 1, 10000));
		assertEquals(26, rows.getWrappedAdapter().getCount());

		// MainV2Activity is checked the same way, on clip 2.
		Activity v2 = home(MainV2Activity.class, "appclip", "2");
		assertEquals("国产手机发布新款折叠屏", titles(v2).get(0));

		// Clip 4 has no articles, so the list shows the empty message instead of rows.
		Activity empty = home(MainActivity.class, "appclip", "4");
		assertTrue(empty.findViewById(R.id.no_item_msg).isShown());
	}

	@Test
	public void coverListShowsTheHistoryAndOpensOne() throws Exception {
		Activity covers = AppHost.start(new Intent(context, CoverListActivity.class));
		ListView list = (ListView) covers.findViewById(R.id.cover_list);
		assertTrue(AppHost.pump(() -> list.getAdapter() != null && list.getChildCount() == 3, 10000));
		assertEquals("折叠屏新品", ((TextView) list.getChildAt(1).findViewById(R.id.cover_item_title)).getText().toString());
		// Row 1 of the three covers opens its column as a new screen, which lists that cover's
		// article first.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity column = AppHost.next(covers);
		AppHost.pump(() -> titles(column).size() > 0, 10000);
		assertEquals("国产手机发布新款折叠屏", titles(column).get(0));
	}

	@Test
	public void twoBacksWithinTwoSecondsCloseTheApp() throws Exception {
		Activity home = home(MainActivity.class, "userfeed", null);
		Activity covers = AppHost.start(new Intent(context, CoverListActivity.class));
		// The same key event is sent three times.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back only shows the press-again toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		// Waits 2100, just over two seconds, so the next back starts a new round: it shows the
		// toast again and does not close.
		Thread.sleep(2100);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(home.isFinishing());
		// The third back comes right after the second, inside the window. Home finishes, and the
		// cover list started earlier finishes with it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
		assertTrue(covers.isFinishing());
	}
}
