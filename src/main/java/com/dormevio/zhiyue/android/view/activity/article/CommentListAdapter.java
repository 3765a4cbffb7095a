/*
 * Binds article comments to list rows and drives voice playback for them. getView picks or
 * recycles a row by comment type and fills in name, time and avatar. It then either sets the text
 * or wires the play, pause and continue buttons. Play starts a loader task whose callback starts a
 * player task, and both callbacks move the row through the states of setCode. Pause and continue
 * find the running player in the shared map by comment id.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.activity.FrameActivity;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioLoaderTask;
import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;
import com.dormevio.zhiyue.android.view.ayncio.PlayingResult;

import java.io.File;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	final FrameActivity				frameActivity;
	final LayoutInflater			inflater;
	final ZhiyueModel				zhiyueModel;
	final ZhiyueScopedImageFetcher	imageFetcher;
	List<ArticleComment>			comments;
	/**
	 * Shared map of players keyed by comment id. It is read here for pause, continue and the limit
	 * check, and is passed to each player task.
	 */
	AudioPlayMap					players;

	public CommentListAdapter(
			FrameActivity activity, LayoutInflater inflater,
			ZhiyueModel zhiyueModel, List<ArticleComment> comments,
			ZhiyueScopedImageFetcher imager, AudioPlayMap players) {
		this.frameActivity = activity;
		this.zhiyueModel = zhiyueModel;
		this.comments = comments;
		this.imageFetcher = imager;
		this.inflater = inflater;
		this.players = players;
	}

	public void setComments(List<ArticleComment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	/**
	 * New comments go to the head of the list, so they show first.
	 */
	public void addComment(ArticleComment comment) {
		comments.add(0, comment);
		notifyDataSetChanged();
	}

	/**
	 * A null or empty batch changes nothing and skips the refresh.
	 */
	public void appendComment(List<ArticleComment> comment) {
		if (comment != null && comment.size() > 0) {
			comments.addAll(comment);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return comments.size();
	}

	public Object getItem(int location) {
		return comments.get(location);
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	/**
	 * Runs when playback ends or fails. It shows any non-empty status message, then returns the
	 * row to state 0. A failure to show the toast is ignored, so the reset still happens.
	 */
	ArticleAudioPlayerTask.Callback articleAudioPlayerTaskCallBack = new ArticleAudioPlayerTask.Callback() {
		public void handle(PlayingResult input) {
			String errMessage = input.getRunningStat();
			if (errMessage != null && !errMessage.equalsIgnoreCase("")) {
				try {
					Toast.makeText(frameActivity, errMessage,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			}
			input.getItemView().setCode(0);
		}
	};

	ArticleAudioLoaderTask.Callback	articleAudioLoaderTaskCallBack	= new ArticleAudioLoaderTask.Callback() {
																		@Override
																		public void handle(PlayingResult input) {
																			AbstractCommentListItemView itemView = input.getItemView();
																			if (input == null) {
																				itemView.setCode(0);
																				return;
																			}
																			File file = input.getFile();
																			// A missing file ends in state 0 with a prompt to
																			// check the network settings.
																			if (file == null) {
																				itemView.setCode(0);
																				Toast.makeText(frameActivity,
																						"请检查网络配置",
																						Toast.LENGTH_SHORT)
																						.show();
																				return;
																			}
																			String errMessage = input.getRunningStat();
																			if (errMessage != null && !errMessage.equalsIgnoreCase("")) {
																				Toast.makeText(frameActivity,
																						errMessage,
																						Toast.LENGTH_SHORT)
																						.show();
																				itemView.setCode(0);
																			} else {
																				// With a file and no error message, the row shows
																				// pause before the player task starts, and the
																				// player callback later resets it to 0.
																				itemView.setCode(2);
																				new ArticleAudioPlayerTask(
																						file,
																						itemView, players)
																						.setCallBack(
																								articleAudioPlayerTaskCallBack)
																						.execute();
																			}

																		}
																	};

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ArticleComment comment = comments.get(position);
		int type = comment.getType();
		// Reuses the recycled row only when its holder has the same type; otherwise a fresh row
		// with the matching layout is inflated.
		ViewGroup v = getViewGroup(view, parent, type);

		CommonListItemView itemView = (CommonListItemView) v.getTag();

		itemView.getCommentUserName().setText(comment.getUserName());
		itemView.getCommentTime().setText(
				DateUtils.friendDate(comment.getCreateTime()));

		if (comment.getUserImageId() != null
				&& comment.getUserImageId().length() > 0) {
			imageFetcher.loadImage(comment.getUserImageId(), 0, 0,
					itemView.getImageView());
		}

		// Types other than 0 and 1 get only name, time and avatar.
		switch (type) {
		case 0:
			setTextComment(comment, itemView.getCommentText());
			break;
		case 1:
			setVoiceComment(comment, itemView);
			break;
		}

		return v;
	}

	public void loadImage(String imageId, ImageView imageView) {
		imageFetcher.loadImage(imageId, imageView);
	}

	private void setVoiceComment(ArticleComment comment,
			final CommonListItemView itemView) {

		long second = comment.getSecond();
		// The stored value is divided by 10 with integer division before the quote mark is
		// appended; for example, 125 shows as 12 followed by a quote mark.
		itemView.getCommentLengthText().setText(second / 10 + "\"");
		// Resets any state left on a recycled row. Listeners are set again on every bind so they
		// use this comment's id.
		itemView.setCode(0);
		final String id = comment.getId();
		itemView.getPlayButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//太多语音播放，停下来
				if (players.size() > 3) {
					Toast.makeText(frameActivity, "你打开太多语音播放了",
							Toast.LENGTH_SHORT).show();
				} else {
					// More than three players in the shared map blocks a new load with a toast;
					// otherwise the row shows loading until the loader callback answers.
					itemView.setCode(1);
					new ArticleAudioLoaderTask(zhiyueModel, id, itemView).setCallBack(articleAudioLoaderTaskCallBack).execute();
				}
			}
		});

		itemView.getPuaseButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
				// Resume applies only to a paused player; an absent or running one leaves the row
				// as it is.
				if (player != null && player.isPaused()) {
					player.resume();
					itemView.setCode(2);
				}
			}
		});

	}

	private void setTextComment(ArticleComment comment, TextView commentTextView) {
		commentTextView.setText(comment.getText());
	}

	private ViewGroup getViewGroup(View contentView, ViewGroup parent, int type) {
		ViewGroup v;
		// The tag is cast to CommonListItemView, so recycled views must come from this method.
		if (contentView != null && contentView instanceof ViewGroup) {
			CommonListItemView item = (CommonListItemView) contentView.getTag();
			if (item.getType() == type) {
				return (ViewGroup) contentView;
			}
		}

		if (type == 0) {
			v = (ViewGroup) inflater.inflate(R.layout.comment_list_item, null);
		} else {
			v = (ViewGroup) inflater.inflate(R.layout.comment_list_item_voice,
					null);
		}

		v.setTag(new CommonListItemView(v, type));
		return v;
	}

}
