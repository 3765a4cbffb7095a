/*
 * Exercises an article's comment screen against the content server. comments() opens the home list
 * on column 1 and clicks the item at the given index. It keeps the article activity in a field,
 * then opens CommentActivity from the article's third footer button. The helpers read comments by
 * adapter position, leaving out the load-more footer, or lay the list out at 480x800 to reach a
 * visible row. The tests cover paging through stored comments, posting text, with the bind
 * requirement and the empty-text check, and recording, uploading and playing an audio comment.
 */
package com.dormevio.zhiyue.android.view.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.AppHost;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ServerRule;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.view.activity.factory.MainActivityFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** An article's comments: reading and paging, text comments, audio comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	@Rule
	public ServerRule server = new ServerRule();

	final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Set by comments() so a test can go back to the article after finishing the comment screen.
	 */
	Activity article;

	/** Opens the article at index of column 1 from the home list, then its comments from the footer. */
	Activity comments(int index) throws Exception {
		Activity home = AppHost.start(MainActivityFactory.buildIntent(context, MainActivity.class, "", "appclip", "1", null, null));
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.main_list)).getRefreshableView();
		// Waits until the list has laid out more than index + 2 children, so the child at the
		// header-shifted position exists before it is clicked.
		assertTrue(AppHost.pump(() -> list.getChildCount() > index + 2, 10000));
		// Header views come before the items, so with one header, index 1 is position 2.
		int position = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getChildAt(position), position, position);
		article = AppHost.next(home);
		article.findViewById(R.id.btn_footer_3).performClick();
		Activity comments = AppHost.next(article);
		assertTrue(comments instanceof CommentActivity);
		return comments;
	}

	static ListView list(Activity comments) {
		return (ListView) comments.findViewById(R.id.comment_list);
	}

	/** The comments the list holds, without its "load more" footer. */
	static int rows(Activity comments) {
		// getCount includes footer views, so they are subtracted to count comments only.
		return list(comments).getCount() - list(comments).getFooterViewsCount();
	}

	static ArticleComment comment(Activity comments, int i) {
		return (ArticleComment) list(comments).getItemAtPosition(i);
	}

	/** The row the user sees for comment i (the list is laid out first). */
	static View row(Activity comments, int i) {
		ListView list = list(comments);
		// Selecting the position and then measuring and laying out makes the list create that row.
		// The child index is the position minus the first visible position.
		list.setSelection(i);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void readTheCommentsAndLoadMore() throws Exception {
		// The 20 comments go to article 1002, the one comments(1) opens.
		for (int i = 1; i <= 20; i++)
			server.store().addComment("1002", "u3", "评论" + i);
		Activity comments = comments(1);
		// the article brought the newest three, the screen loads the next page at once
		assertTrue(AppHost.pump(() -> rows(comments) == 13, 10000));
		assertEquals("评论20", text(row(comments, 0), R.id.comment_content));
		assertEquals("读者小李", text(row(comments, 0), R.id.user_name));
		assertEquals("评论8", comment(comments, 12).getText());
		assertEquals(1, list(comments).getFooterViewsCount());

		TextView more = (TextView) list(comments).findViewById(R.id.load_more);
		more.performClick();
		// The next page brings the list to 21 rows, the 20 added plus one the store already held,
		// which is the oldest and comes last. The footer is removed once nothing more remains.
		assertTrue(AppHost.pump(() -> rows(comments) == 21, 10000));
		assertEquals("记得带伞。", comment(comments, 20).getText());
		assertEquals(0, list(comments).getFooterViewsCount());
	}

	@Test
	public void postATextCommentAndAnEmptyOne() throws Exception {
		Activity comments = comments(0);
		EditText text = (EditText) comments.findViewById(R.id.text);
		View post = comments.findViewById(R.id.post_comment);
		// an unbound reader's post opens the bind screen and sends nothing
		text.setText("早上试坐了一次，很平稳。");
		post.performClick();
		assertEquals(SettingSNSConnectionActivity.class.getName(), shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
		// Binding that id to vendor 11 in the store and then running a REMOTE vendor query
		// refreshes the app's copy, so the next post is no longer sent to the bind screen.
		server.store().bind("02:00:00:00:00:00", "11");
		((ZhiyueApplication) context).getZhiyueModel().queryVendors(ExcuteType.REMOTE);

		text.setText("");
		post.performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		// The empty post only shows a toast: the store still holds the article's four comments.
		assertEquals(4, server.store().getCommentTexts("1001").size());

		text.setText("早上试坐了一次，很平稳。");
		post.performClick();
		// A successful post shows up as a fifth row and clears the input.
		assertTrue(AppHost.pump(() -> rows(comments) == 5 && text.length() == 0, 10000));
		assertEquals("早上试坐了一次，很平稳。", text(row(comments, 0), R.id.comment_content));
		List<String> onServer = server.store().getCommentTexts("1001");
		assertEquals("早上试坐了一次，很平稳。", onServer.get(onServer.size() - 1));

		// back on the article, its comment preview starts with the new comment
		comments.finish();
		// This is read without pumping, so the article's preview already holds the new comment
		// when the comment screen finishes.
		ListView preview = (ListView) article.findViewById(R.id.comment_list);
		assertEquals("早上试坐了一次，很平稳。", ((ArticleComment) preview.getItemAtPosition(0)).getText());
	}

	static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp and hit the point (10, 10) in the view's own
		// coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void recordAnAudioCommentSendItAndPlayIt() throws Exception {
		// switching to the voice bar needs a bound weibo account once the app knows the vendors
		server.store().bind("02:00:00:00:00:00", "11");
		Activity comments = comments(0);
		comments.findViewById(R.id.btn_switch_to_voice).performClick();
		assertTrue(comments.findViewById(R.id.comment_voice).isShown());
		View record = comments.findViewById(R.id.btn_record);

		touch(record, MotionEvent.ACTION_DOWN);
		assertTrue(comments.findViewById(R.id.start_record).isShown());
		// The record button is held through 1.5 s of looper time before release.
		AppHost.pump(() -> false, 1500);
		// the microphone: what it heard is in the recorder's output file
		byte[] voice = "voice of the reader".getBytes(StandardCharsets.UTF_8);
		// The test writes the bytes the recorder would have produced to the recorder's output
		// path, the audio directory plus 1001-1. The upload sends these bytes, and the store's
		// copy is compared with them below.
		File recording = new File(((ZhiyueApplication) context).getSystemManager().getAppAudioDir() + "1001-1");
		Files.write(recording.toPath(), voice);
		touch(record, MotionEvent.ACTION_UP);
		assertTrue(AppHost.pump(() -> rows(comments) == 5 && comment(comments, 0).getType() == 1, 10000));
		ArticleComment audio = comment(comments, 0);
		assertArrayEquals(voice, server.store().getAudio(audio.getId()));
		assertTrue(audio.getSecond() >= 10);
		View row = row(comments, 0);
		// Integer division: a value of 15 shows as 1 followed by a double quote.
		assertEquals(audio.getSecond() / 10 + "\"", text(row, R.id.comment_length));

		// the player plays it to its end
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		row.findViewById(R.id.btn_play).performClick();
		assertTrue(AppHost.pump(() -> row.findViewById(R.id.btn_pause).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.GONE, row.findViewById(R.id.btn_play).getVisibility());
		assertTrue(AppHost.pump(() -> row.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE, 5000));
	}
}
