/*
 * Binds one article comment's voice clip to its list item view. Tapping play first checks the
 * players map shared with other items and refuses once it holds more than three players. Otherwise
 * it runs a loader task, whose callback starts a player task when a file arrives, and that task's
 * callback resets the view. Pause and continue act on the player stored under this comment's id.
 * The view's state code moves through 0, 1, 2 and 3 as these steps happen.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;
import com.dormevio.zhiyue.android.view.ayncio.PlayingResult;

import java.io.File;

public class PostCommentListAdapter {
	final Context context;

	final ZhiyueModel zhiyueModel;
	final PostCommentItemView itemView;
	ArticleComment articleComment;
	AudioPlayMap players;

	public PostCommentListAdapter(Context context,
			PostCommentItemView postCommentListItemView, ZhiyueModel zhiyueModel,
			ArticleComment comment, AudioPlayMap players) {
		this.context = context;
		this.zhiyueModel = zhiyueModel;
		articleComment = comment;
		itemView = postCommentListItemView;
		this.players = players;

	}

	public void show() {
		long msecond = articleComment.getSecond();
		// Integer division drops the remainder, so a value of 125 shows as 12 followed by a double
		// quote.
		itemView.getCommentLengthText().setText(msecond / 10 + "\"");
		// Each call to show starts the view at code 0, before any listener runs.
		itemView.setCode(0);

		final String id = articleComment.getId();

		itemView.getPlayButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The map is shared across items, so three open players still allow a fourth,
				// while four or more give the warning and load nothing.
				if (players.size() > 3) {
					Toast.makeText(context, "你打开太多语音播放了", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Code 1 is set before the async load starts, so the view changes at once
					// while the loader runs.
					itemView.setCode(1);
					new ArticleAudioLoaderTask(zhiyueModel, id, itemView)
							.setCallBack(articleAudioLoaderTaskCallBack)
							.execute();
				}
			}
		});

		itemView.getPuaseButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The lookup uses the comment id captured at show time, and the tap does nothing
				// when no player is stored under it.
				AudioPlayer player = players.get(id);
				if (player != null) {
					player.pause();
					itemView.setCode(3);
				}
			}
		});

		itemView.getContinueButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AudioPlayer player = players.get(id);
				if (player != null) {
					// Resume and code 2 apply only to a paused player; a player that is still
					// playing is left as is.
					if (player.isPaused()) {
						player.resume();
						itemView.setCode(2);
					}

				}
			}
		});
	}

	// 得到音频之后的回调
	ArticleAudioLoaderTask.Callback articleAudioLoaderTaskCallBack = new ArticleAudioLoaderTask.Callback() {

		@Override
		public void handle(PlayingResult result) {

			// A null result only resets the view to code 0, with no message.
			if (result == null) {
				itemView.setCode(0);
				return;
			}
			File file = result.getFile();
			if (file == null) {
				itemView.setCode(0);
				Toast.makeText(context, "请检查网络配置", Toast.LENGTH_SHORT).show();
			} else {
				String error = result.getRunningStat();
				// A non-empty running stat counts as an error even though a file exists, so the
				// clip is not played.
				if (error != null && !error.equalsIgnoreCase("")) {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					itemView.setCode(0);

				} else {

					// Code 2 is set before the player task starts, and the player task also
					// receives the shared map.
					itemView.setCode(2);
					new ArticleAudioPlayerTask(file, itemView, players)
							.setCallBack(articleAudioPlayerTaskCallBack)
							.execute();
				}

			}
		}
	};

	// 播放完之后的抓回
	ArticleAudioPlayerTask.Callback articleAudioPlayerTaskCallBack = new ArticleAudioPlayerTask.Callback() {

		@Override
		public void handle(PlayingResult result) {
			String error = result.getRunningStat();
			if (error != null && !error.equalsIgnoreCase("")) {
				// Any exception from showing the toast is swallowed, so the reset to code 0 below
				// still runs.
				try {
					Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}

			}
			itemView.setCode(0);

		}
	};
}
