/*
 * Shows an article's comment list and lets the user post text or voice comments to it. onCreate
 * reads the user stat, article id, article stat and first page of comments from the launching
 * intent. It then wires up the list, the text box, the post button and the hold-to-record button.
 * Posts and page loads run as background tasks, and their callbacks update the adapter. Each
 * posting path first calls checkSnsBind, which opens the bind screen instead of posting when the
 * account reports no binding, and a successful post sets commented, which finish reports to the
 * caller as the result code.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.user.User;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.CommentListAdapter;
import com.dormevio.zhiyue.android.view.activity.article.CommentListFooter;
import com.dormevio.zhiyue.android.view.activity.factory.CommentActivityFactory;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioCommentCommiter;
import com.dormevio.zhiyue.android.view.ayncio.ArticleCommentLoader;
import com.dormevio.zhiyue.android.view.ayncio.ArticleStartRecorderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleTextCommentCommiter;

import java.util.List;

/**
 * 文章的评论页面。
 * 
 */
public class CommentActivity extends FrameActivity implements FrameInterface_header_1btn {

	private static final String TAG = "CommentActivity";

	private InputMethodManager imm;
	private ImageView startRecord;
	private LinearLayout layoutCommentWithKeyboard;
	private LinearLayout layoutCommentWithVoice;

	private ListView commentListView;
	private CommentListAdapter commentListAdapter;
	ZhiyueScopedImageFetcher imageFetcher;
	private ZhiyueModel zhiyueModel;
	// 用户信息
	private User user;
	// 评论文本框
	private EditText commentEdit;
	private View textNoCommentView;
	private UserStat userStat;
	private String articleId;
	private ArticleStat articleStat;

	private AudioPlayMap players;

	/**
	 * Request code for the bind screen; onActivityResult matches it to clear snsBindShow.
	 */
	static final int BIND_SNS_FOR_COMMENT_FLAG = 2;

	/**
	 * Result codes set in finish; UNCOMMENTED has the same value, 0, as Activity.RESULT_CANCELED.
	 */
	public final static int UNCOMMENTED = 0;

	public final static int COMMENTED = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// Created before initCommentList because the list adapter and onPause both use this player
		// map.
		players = new AudioPlayMap();

		super.initHeader1Btn(R.string.title_activity_comment, R.drawable.ico_arrowleft);
		super.initSlidingMenu();
		initImm();
		zhiyueModel = ((ZhiyueApplication) this.getApplication()).getZhiyueModel();
		imageFetcher = ((ZhiyueApplication) this.getApplication()).createScopedImageFetcher();

		user = zhiyueModel.getUser();

		loadAvatar();

		// The intent must be read before initCommentList, which uses articleId and articleStat,
		// and before initAudioCommentRecorder, which builds its file path from articleId.
		Intent intent = this.getIntent();
		userStat = CommentActivityFactory.getInputUserStat(intent);
		articleId = CommentActivityFactory.getInputArticleId(intent);
		articleStat = CommentActivityFactory.getInputArticleStat(intent);

		initCommentList();
		initCommentEdit();
		initCommentPostButton();
		initAudioCommentRecorder();

		ZhiyueEventTrace.goComment(this);
	}

	@Override
	public void btnActionHeaderLeft(View v) {
		finish();
	}

	/**
	 * True while the bind screen opened by checkSnsBind is showing; the text box touch listener
	 * reads it so repeated touches do not launch the screen again, and onActivityResult clears it.
	 */
	boolean snsBindShow = false;

	final private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// The bind check runs before the action id is tested, so any editor action from an
			// unbound account opens the bind screen and returns false.
			if (!checkSnsBind())
				return handled;

			if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
				if (v.getText().length() > 0) {
					new ArticleTextCommentCommiter(zhiyueModel, articleId, v.getText().toString(), false).setCallback(
							commentCallback).execute();

					Toast.makeText(CommentActivity.this, "正在上传评论，请稍候", Toast.LENGTH_SHORT).show();
					// True only when a post was started; empty text or another action id returns
					// false, so the editor's default handling still runs.
					handled = true;
				} else {
					Toast.makeText(CommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			return handled;
		}
	};

	/**
	 * 处理文本评论提交服务的结果
	 */
	ArticleTextCommentCommiter.Callback commentCallback = new ArticleTextCommentCommiter.Callback() {

		@Override
		public void handle(ActionMessage actionMessage, String text) {
			// A null message means the request got no answer; a non-zero code is a server
			// rejection whose own message is shown.
			if (actionMessage != null) {
				if (actionMessage.getCode() == 0) {
					// The box is cleared only on code 0, so after a failure the typed text stays
					// for a retry.
					commentEdit.setText("");
					// The callback carries no comment, so one is built locally from the sent text:
					// id "-1", the user's name or 匿名用户 when no user is loaded, the avatar or null,
					// and the current time.
					ArticleComment comment = new ArticleComment("-1", user != null ? user.getName() : "匿名用户",
							user != null ? user.getAvatar() : null, text, System.currentTimeMillis(), 0, 0l);

					onCommentSuccess(comment);
				} else {
					ZhiyueEventTrace.commentFailed(CommentActivity.this, "text");
					Toast.makeText(CommentActivity.this, actionMessage.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				ZhiyueEventTrace.commentFailed(CommentActivity.this, "text");
				Toast.makeText(CommentActivity.this, "网络不给力，评论失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 处理音频评论提交服务的结果
	 */
	ArticleAudioCommentCommiter.Callback commentAudioCallback = new ArticleAudioCommentCommiter.Callback() {

		@Override
		public void handle(ArticleComment articleComment) {
			if (articleComment == null) {
				ZhiyueEventTrace.commentFailed(CommentActivity.this, "audio");
				Toast.makeText(CommentActivity.this, "网络不给力，评论失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// An id of null or "-1" counts as a failed upload; "-1" is also the placeholder id the
			// text callback gives its locally built comments.
			if (articleComment.getId() == null || articleComment.getId().equalsIgnoreCase("-1")) {
				ZhiyueEventTrace.commentFailed(CommentActivity.this, "audio");
				Toast.makeText(CommentActivity.this, "网络不给力，评论失败", Toast.LENGTH_SHORT).show();
				return;
			}

			onCommentSuccess(articleComment);
		}
	};

	/**
	 * 处理启动录音评论服务的结果
	 */
	ArticleStartRecorderTask.Callback articleStartRecorderTaskCallBack = new ArticleStartRecorderTask.Callback() {

		@Override
		public void handle(String runningStat) {
			// The recorder task reports a status string; null or empty means there is nothing to
			// show.
			if (null != runningStat && !runningStat.equalsIgnoreCase("")) {
				Toast.makeText(CommentActivity.this, runningStat, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void finish() {
		// Once any post in this session has succeeded, closing through finish hands the caller
		// COMMENTED.
		setResult(commented ? CommentActivity.COMMENTED : CommentActivity.UNCOMMENTED);
		super.finish();
	}

	boolean commented = false;

	@Override
	public void onResume() {
		super.onResume();
		imageFetcher.setExitTasksEarly(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While paused, the fetcher is told to exit its tasks early and its cache is flushed;
		// onResume clears the flag again.
		imageFetcher.setExitTasksEarly(true);
		imageFetcher.flushCache();
		players.recycle();
	}

	public void doSwitch(View view) {

		if (!checkSnsBind())
			return;

		// Toggles between the keyboard panel and the voice panel. The keyboard is hidden with this
		// view's window token and shown by focusing the text box and toggling soft input.
		if (layoutCommentWithKeyboard.getVisibility() == View.VISIBLE) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
			layoutCommentWithKeyboard.setVisibility(View.GONE);
			layoutCommentWithVoice.setVisibility(View.VISIBLE);
		} else {
			commentEdit.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示键盘
			layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
			layoutCommentWithVoice.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化发表评论按钮
	 */
	private void initCommentPostButton() {
		Button postButton = (Button) findViewById(R.id.post_comment);
		// Like the editor action, an unbound account opens the bind screen and nothing is posted.
		postButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!checkSnsBind())
					return;
				String comment = commentEdit.getText().toString();
				if (comment.length() > 0) {
					new ArticleTextCommentCommiter(zhiyueModel, articleId, comment, false).setCallback(commentCallback)
							.execute();
					Toast.makeText(CommentActivity.this, "正在上传评论，请稍候", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(CommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 初始化音频评论录制
	 */
	private void initAudioCommentRecorder() {
		startRecord = (ImageView) findViewById(R.id.start_record);
		final Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		// 自定义按钮事件
		SystemManagers sm = ((ZhiyueApplication) this.getApplication()).getSystemManager();
		// Every recording in this activity reuses one file named from the audio directory plus
		// articleId plus "-1", so for article 42 the path ends in 42-1.
		final String thePath = sm.getAppAudioDir() + articleId + "-1";
		final AudioRecorder audioRecorder = new AudioRecorder(thePath);
		Button mButton = (Button) findViewById(R.id.btn_record);
		mButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 按下开始录音，抬起上传
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Menu sliding is off from press to release and is turned back on at
					// ACTION_UP.
					menu.setSlidingEnabled(false);
					startRecord.setVisibility(View.VISIBLE);
					startRecord.startAnimation(fadeInAnimation);
					new ArticleStartRecorderTask(audioRecorder).setCallBack(articleStartRecorderTaskCallBack)
							.execute();
					break;
				case MotionEvent.ACTION_UP:
					menu.setSlidingEnabled(true);
					startRecord.setVisibility(View.INVISIBLE);
					// The duration is read from the recorder when the finger lifts and is sent as
					// a string, together with the file path and the m4a format.
					new ArticleAudioCommentCommiter(audioRecorder, zhiyueModel, thePath, articleId, ""
							+ audioRecorder.getDuration(), "m4a").setCallBack(commentAudioCallback).execute();
					Toast.makeText(CommentActivity.this, "正在上传语音评论，请稍候", Toast.LENGTH_SHORT).show();
					break;
				}

				// Returning false leaves the touch event to the button's own handling.
				return false;
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any result from the bind screen clears snsBindShow, whether or not binding happened; the
		// next posting attempt checks the vendors again.
		case BIND_SNS_FOR_COMMENT_FLAG:
			snsBindShow = false;
			break;
		default:
			break;
		}
	}

	private boolean checkSnsBind() {
		// With no vendors object the check passes and posting goes ahead; only a vendors object
		// that reports no binding blocks it.
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors != null) {
			if (!vendors.hasBinded()) {
				Intent intent = new Intent(this, SettingSNSConnectionActivity.class);
				snsBindShow = true;
				startActivityForResult(intent, BIND_SNS_FOR_COMMENT_FLAG);
				return false;
			}
		}

		return true;
	}

	private void loadAvatar() {

		// The fetcher is called only for a non-empty avatar URL.
		if (null != user && null != user.getAvatar() && user.getAvatar().length() > 0) {
			ImageView avatar = new ImageView(this);
			imageFetcher.loadImage(user.getAvatar(), avatar);
		}
	}

	/**
	 * 初始化评论文本框
	 */
	private void initCommentEdit() {
		commentEdit = (EditText) findViewById(R.id.text);
		commentEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the box runs the bind check before any text is typed; returning false
				// keeps the touch for the EditText, so it still takes focus.
				if (!snsBindShow)
					checkSnsBind();
				return false;
			}
		});
		commentEdit.setOnEditorActionListener(onEditorActionListener);
	}

	/**
	 * 初始化评论列表
	 */
	private void initCommentList() {

		List<ArticleComment> comments = CommentActivityFactory.getInputComments(this.getIntent());
		commentListView = (ListView) findViewById(R.id.comment_list);

		LayoutInflater inflater = this.getLayoutInflater();
		// articleStat is read here without a null check, so the intent must supply it.
		int commentCount = articleStat.getCommentCount();

		textNoCommentView = findViewById(R.id.text_no_comment);
		if (comments == null || comments.size() <= 0) {
			textNoCommentView.setVisibility(View.VISIBLE);
		} else {
			textNoCommentView.setVisibility(View.GONE);
			// The load-more footer is added only when fewer comments arrived than the article's
			// count, and the next page is requested at once; with 10 of 25 loaded, the footer
			// appears and a page load starts.
			if (comments.size() < commentCount) {
				// 加上显示更多的尾巴
				View footer = inflater.inflate(R.layout.comment_load_more, null);
				final CommentListFooter commentListFooter = new CommentListFooter(footer);
				commentListView.addFooterView(footer);
				commentListFooter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getMoreComment(commentListFooter, comments);
					}
				});
				getMoreComment(commentListFooter, comments);
			}
		}

		commentListAdapter = new CommentListAdapter(this, inflater, zhiyueModel, comments, imageFetcher, players);
		commentListView.setAdapter(commentListAdapter);
	}

	/**
	 * 获取更多评论
	 * 
	 * @param commentListFooter
	 * @param comments
	 */
	private void getMoreComment(final CommentListFooter commentListFooter, List<ArticleComment> comments) {
		commentListFooter.setLoading();
		// The id of the last entry in the list passed in is the paging cursor; the list is
		// non-empty here because the footer exists only when the first page had entries.
		new ArticleCommentLoader(zhiyueModel, articleId, comments.get(comments.size() - 1).getId()).setCallback(
				new ArticleCommentLoader.Callback() {
					@Override
					public void handle(List<ArticleComment> results) {
						// A null result keeps the footer in place, so the user can tap it to
						// retry.
						if (results == null) {
							commentListFooter.finishLoad(true);
						} else {
							commentListAdapter.appendComment(results);
							// Loading stops once the adapter holds at least the article's comment
							// count. With a count of 25, pages of 10 and 10 keep the footer, and a
							// further 5 that reach 25 remove it.
							if (commentListAdapter.getCount() >= articleStat.getCommentCount()) {
								commentListFooter.finishLoad(false);
								commentListView.removeFooterView(commentListFooter.getFooter());
								return;
							}
							commentListFooter.finishLoad(true);
						}
					}
				}).execute();
	}

	/**
	 * 初始化键盘
	 */
	private void initImm() {
		layoutCommentWithKeyboard = (LinearLayout) findViewById(R.id.comment_keyboard);
		layoutCommentWithVoice = (LinearLayout) findViewById(R.id.comment_voice);
		layoutCommentWithKeyboard.setVisibility(View.VISIBLE);
		layoutCommentWithVoice.setVisibility(View.GONE);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** 评论成功后，更新界面 */
	private void onCommentSuccess(ArticleComment articleComment) {
		// Updates the list, the shared model and both stats; raising the comment count keeps later
		// load-more checks in step with the added entry.
		textNoCommentView.setVisibility(View.GONE);
		commented = true;
		commentListAdapter.addComment(articleComment);
		zhiyueModel.updateArticleComment(articleId, articleComment);
		if (userStat != null)
			userStat.setCommented(true);
		if (articleStat != null) {
			articleStat.setCommentCount(articleStat.getCommentCount() + 1);
		}
	}
}
