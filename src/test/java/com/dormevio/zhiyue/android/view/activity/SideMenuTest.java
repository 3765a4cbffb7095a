/*
 * Opens the side menu from the home list's left header button and checks where its rows lead: a
 * column in the same list, a web column in the in-app browser, liked articles from the server, and
 * the draft box. rows keeps only the visible children of the menu list, and rowTitles and row read
 * their titles, so a hidden row cannot be picked. Each test starts home through HomeTest.home and
 * reads the list with HomeTest.titles.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.draft.Draft;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.model.meta.draft.PostDraft;
import com.dormevio.zhiyue.android.model.meta.draft.UploadStat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu: columns, web columns, my likes and the draft box. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The menu's rows that show, by title. */
	static List<View> rows(Activity home) {
		List<View> rows = new ArrayList<View>();
		ViewGroup list = (ViewGroup) home.findViewById(R.id.menu_list);
		// Hidden children are left out, so titles and clicks see only what the user can see.
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i).getVisibility() == View.VISIBLE)
				rows.add(list.getChildAt(i));
		return rows;
	}

	static List<String> rowTitles(Activity home) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows(home))
			titles.add(((TextView) row.findViewById(R.id.item_title)).getText().toString());
		return titles;
	}

	static View row(Activity home, String title) {
		for (View row : rows(home))
			if (((TextView) row.findViewById(R.id.item_title)).getText().toString().equals(title))
				return row;
		// On failure, the message lists the visible titles.
		throw new AssertionError("no menu row " + title + " in " + rowTitles(home));
	}

	@Test
	public void menuListsTheColumnsAndOpensOne() throws Exception {
		Activity home = HomeTest.home(MainActivity.class, "userfeed", null);
		View menu = home.findViewById(R.id.menu_list);
		// The menu stays hidden until the left header button is clicked.
		assertFalse(menu.isShown());
		home.findViewById(R.id.btn_header_left).performClick();
		assertTrue(AppHost.pump(() -> menu.isShown() && rowTitles(home).contains("城市指南"), 10000));
		// Choosing a column loads it into the same home list, sets the header title and closes the
		// menu.
		row(home, "科技").performClick();
		assertTrue(AppHost.pump(() -> HomeTest.titles(home).contains("国产手机发布新款折叠屏"), 10000));
		assertEquals("科技", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
		assertFalse(menu.isShown());
	}

	@Test
	public void webColumnOpensInTheBrowser() throws Exception {
		Activity home = HomeTest.home(MainActivity.class, "userfeed", null);
		home.findViewById(R.id.btn_header_left).performClick();
		assertTrue(AppHost.pump(() -> rowTitles(home).contains("城市指南"), 10000));
		row(home, "城市指南").performClick();
		Activity browser = AppHost.next(home);
		assertTrue(browser instanceof InternalBrowser);
		assertEquals("城市指南", ((TextView) browser.findViewById(R.id.header_title)).getText().toString());
		WebView web = (WebView) browser.findViewById(R.id.inter_web);
		// The web column opens column 9's page on the server, under its own title.
		assertEquals(server.server.getBaseUrl() + "/column/9", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void myLikesShowsTheArticlesLikedOnTheServer() throws Exception {
		// the app's device id under Robolectric: the wifi MAC, as no phone device id is set
		server.store().bindAndLike("02:00:00:00:00:00", "11", "1003", "1009");
		// Vendor 11 is bound and articles 1003 and 1009 are liked, so the list must show exactly
		// those two.
		Activity home = HomeTest.home(MainActivity.class, "userfeed", null);
		home.findViewById(R.id.btn_header_left).performClick();
		assertTrue(AppHost.pump(() -> rowTitles(home).contains("我的赞"), 10000));
		row(home, "我的赞").performClick();
		assertTrue(AppHost.pump(() -> HomeTest.titles(home).size() == 2, 10000));
		assertEquals(Arrays.asList("春季养生小贴士", "老城区改造方案公示"), HomeTest.titles(home));
		assertEquals("我的赞", ((TextView) home.findViewById(R.id.header_title)).getText().toString());
	}

	@Test
	public void draftBoxOpensFromTheMenuEachTime() throws Exception {
		ZhiyueApplication app = (ZhiyueApplication) RuntimeEnvironment.getApplication();
		// One post draft whose upload failed is stored before home starts, so the draft box counts
		// one record.
		app.getZhiyueModel().storeDraft(List.<Draft>of(new PostDraft(1715000000000L, "", "周末去爬山，有人一起吗？", null, 0,
				UploadStat.UPLOAD_FAILED)), DraftType.post);
		Activity home = HomeTest.home(MainActivity.class, "userfeed", null);
		// Makes two visits and finishes the draft screen between them, so the menu row must open
		// it again the second time.
		for (int visit = 0; visit < 2; visit++) {
			home.findViewById(R.id.btn_header_left).performClick();
			assertTrue(AppHost.pump(() -> rowTitles(home).contains("草稿箱"), 10000));
			row(home, "草稿箱").performClick();
			Activity drafts = AppHost.next(home);
			assertTrue(drafts instanceof DraftActivity);
			TextView count = (TextView) drafts.findViewById(R.id.notification);
			assertTrue(AppHost.pump(() -> count.getText().toString().startsWith("1条记录"), 5000));
			drafts.finish();
		}
	}
}
