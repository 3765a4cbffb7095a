/*
 * Opens each of the three card home activities on the user feed and waits for the photo article
 * added to the store to become the shown card. Each test then swipes forward to a text card and
 * back. card() finds the shown card in either layout: the ViewPager child at the current item's
 * offset, or the first child of a FlipViewController reached directly or through a wrapping group.
 * swipe() feeds a synthetic gesture through the root view. A closing check covers
 * CardTypeDecider's choice for a picture that has no size.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aphidmobile.flip.FlipViewController;
import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;
import com.dormevio.zhiyue.android.view.CardViewBuilder;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The card home screens V3 (pager), V4 and V5 (flip views). */
@RunWith(RobolectricTestRunner.class)
public class CardHomeTest {

	@Rule
	public ServerRule server = new ServerRule();

	/** The card the screen shows. */
	static View card(Activity home) {
		View pic = home.findViewById(R.id.main_pic);
		if (pic instanceof ViewPager) {
			ViewPager pager = (ViewPager) pic;
			for (int i = 0; i < pager.getChildCount(); i++)
				if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth())
					return pager.getChildAt(i);
			return null;
		}
		// A main_pic that is not a FlipViewController is taken to wrap one as its first child.
		// That flip view's first child is the shown card, and when it has no children the result
		// is null, which text() turns into an empty string.
		ViewGroup flip = (ViewGroup) (pic instanceof FlipViewController ? pic : ((ViewGroup) pic).getChildAt(0));
		return flip.getChildCount() == 0 ? null : flip.getChildAt(0);
	}

	static String text(View card, int id) {
		return card == null ? "" : ((TextView) card.findViewById(id)).getText().toString();
	}

	/** A finger swipes across the middle of the view, in window coordinates, by dx and dy. */
	static void swipe(View view, int dx, int dy) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The start is moved back by half the motion so the gesture is centred on the view: for dx
		// 200 on a 480-wide view at x 0, it runs from 140 to 340.
		float x = at[0] + view.getWidth() / 2 - dx / 2, y = at[1] + view.getHeight() / 2 - dy / 2;
		View root = view.getRootView();
		long time = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten MOVE events 20 ms apart each cover a tenth of the distance, and the UP at 220 ms
		// lands on the end point.
		for (int i = 1; i <= 10; i++)
			root.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	@Test
	public void cardHomesShowTheFeedAsCardsAndPageForwardAndBack() throws Exception {
		server.store().addPhotoArticle("1", "湖边新栈道开放", "环湖新栈道今天开放，全长两公里。", 640, 480);
		for (Class<?> type : new Class<?>[] { MainV3Activity.class, MainV4Activity.class, MainV5Activity.class }) {
			Activity home = AppHost.start(MainActivityFactory.buildIntent(RuntimeEnvironment.getApplication(), type, "", "userfeed", null, null, null));
			assertTrue(type.getSimpleName(), AppHost.pump(() -> text(card(home), R.id.feed_title).equals("湖边新栈道开放"), 10000));
			View photo = card(home);
			// The card view is inflated with the activity itself as its context.
			assertSame(home, photo.getContext());
			assertEquals("环湖新栈道今天开放，全长两公里。", text(photo, R.id.feed_abs));
			assertTrue(AppHost.pump(() -> ((ImageView) photo.findViewById(R.id.feed_img)).getDrawable() != null, 5000));

			// a photo-less article is a text card; an upward (flip) or leftward (pager) swipe shows it
			View pic = home.findViewById(R.id.main_pic);
			// A pager gets a horizontal swipe (dx 200, dy 0) and flip views a vertical one (dx 0,
			// dy 200). Negative values, leftward or upward, move forward, and positive ones move
			// back.
			int dx = pic instanceof ViewPager ? 200 : 0, dy = 200 - dx;
			swipe(pic, -dx, -dy);
			assertTrue(AppHost.pump(() -> text(card(home), R.id.feed_title).equals("城市地铁新线今日开通"), 2000));
			assertTrue(text(card(home), R.id.feed_abs).startsWith("地铁新线今日正式开通运营"));
			assertNull(card(home).findViewById(R.id.feed_img));
			swipe(pic, dx, dy);
			assertTrue(AppHost.pump(() -> text(card(home), R.id.feed_title).equals("湖边新栈道开放"), 2000));
		}
		// in the pure picture mode, a picture whose size is missing gets a text card
		assertEquals(CardViewBuilder.CardType.PURE_TEXT, new CardViewBuilder.CardTypeDecider(Robolectric.buildActivity(Activity.class).setup().get(),
				CardViewBuilder.CardTypeDecider.CardMode.PURE_PIC).decideType(new ImageInfo()));
	}
}
