/*
 * Builds one row of a community feed and fills it from a ContribItem. The constructor inflates a
 * layout and caches its subviews in ChildView, and tags the root with this object so code holding
 * only the view can get it back through getTag(). setData stores the item in ChildView first, then
 * pushes the pin flag, title, type, like and comment state, time, author, summary, image and up to
 * three comments into the views. The like, comment and share listeners read the stored item when
 * clicked. Context bundles the activity, model, image fetcher, audio players and screen metrics
 * that every row needs.
 */
package com.dormevio.zhiyue.android.view.activity.community;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueUrl;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribStat;
import com.dormevio.zhiyue.android.model.transform.ArticleContentTransform;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.UserSettings;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.bitmap.GloableBitmap;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;
import com.dormevio.zhiyue.android.view.activity.article.PostCommentItemView;
import com.dormevio.zhiyue.android.view.activity.article.PostCommentListAdapter;
import com.dormevio.zhiyue.android.view.activity.community.ShareAction.WeiboNotBindOnShareCallback;
import com.dormevio.zhiyue.android.view.ayncio.LikeCommiter;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader;
import com.dormevio.zhiyue.android.view.ayncio.VenderLoader.CheckCallbak;

import java.util.List;

public class CommunityItemView {

	static final String TAG = "CommunityItemView";

	/**
	 * Decode options shared by both static bitmaps below. With inJustDecodeBounds false, decoding
	 * returns pixel data and not only the image size.
	 */
	static BitmapFactory.Options opts = new BitmapFactory.Options();
	static {
		opts.inJustDecodeBounds = false;
	}

	/**
	 * Active-state icons held statically, so every row shares one instance each. They are fetched
	 * with the current Resources inside setComment and setLike.
	 */
	static GloableBitmap bitmapCommentActive = new GloableBitmap(
			R.drawable.btn_community_comment_active, opts);
	static GloableBitmap bitmapLikeActive = new GloableBitmap(
			R.drawable.btn_community_like_active, opts);

	final Context context;
	final View rootView;
	/**
	 * Holds every subview reference and the current item. All rendering and click handling goes
	 * through it.
	 */
	final ChildView childs;

	/**
	 * Inflates with no root view, so the row is not attached to any parent here. Tagging the root
	 * lets an adapter get back to this object from a recycled view.
	 */
	public CommunityItemView(Context context, int resId, ViewGroup parent) {
		this.context = context;
		rootView = View.inflate(context.getContext(), resId, null);
		childs = new ChildView(rootView);
		rootView.setTag(this);
	}

	/**
	 * Shares the other object's root view, child holder and Context, so both wrappers drive the
	 * same widgets. The root's tag still points at the original object.
	 */
	public CommunityItemView(CommunityItemView item) {
		this.rootView = item.getRootView();
		this.childs = item.getChilds();
		this.context = item.getContext();
	}

	public Context getContext() {
		return context;
	}

	public View getRootView() {
		return rootView;
	}

	public ChildView getChilds() {
		return childs;
	}

	public void setLikeOnNotBindedCallback(LikeOnNotBindedListener listener) {
		childs.setLikeOnNotBindListener(listener);
	}

	public void setCommentOnVenderCheckCallBack(CheckCallbak callback) {
		childs.setCommentOnVenderCheckCallBack(callback);
	}

	public void setWeiboNotBindOnShareCallback(
			WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
		childs.setWeiboNotBindOnShareCallback(weiboNotBindOnShareCallback);
	}

	/**
	 * setData(contribItem) must run before the other setters. setText and setImage tag views with
	 * the stored item, and the click listeners read it later. Noting that the listener arguments
	 * may be null is for setText and setImage to handle.
	 */
	public void setData(ContribItem contribItem,
			OnClickListener noticeTextOnclickListener,
			OnClickListener imageOnClickListener) {
		childs.setData(contribItem);
		childs.setPin(contribItem.isPin());
		childs.setTitle(contribItem.getTitle());

		// Maps the numeric type by enum ordinal: 0 NORMAL, 1 NOTICE, 2 RECOMMEND, 3 BOTH. Any
		// value outside 0..3 throws ArrayIndexOutOfBoundsException.
		ViewType type = ViewType.values()[contribItem.getType()];
		childs.setType(type);

		// A liked value of exactly 1 shows the active like icon. Any other value shows the plain
		// icon.
		childs.setLike(contribItem.getUserStat().getLiked() == 1, contribItem
				.getStat().getLikeCount());

		childs.setComment(contribItem.getUserStat().isCommented(), contribItem
				.getStat().getCommentCount());

		childs.setPostTime(contribItem.getCreateTime());
		childs.setUserName(contribItem.getCreaterName());
		childs.setText(type, contribItem.getContent().getSummary(),
				noticeTextOnclickListener);
		childs.setImage(contribItem.getContent().getImageId(),
				imageOnClickListener);

		childs.setComments(context.getZhiyueModel(), contribItem.getStat()
				.getCommentCount(), contribItem.getComments());
	}

	/**
	 * Immutable bundle of dependencies shared by all rows of one list. Fields are set once in the
	 * constructor and only read afterwards.
	 */
	public static class Context {
		final AudioPlayMap players;
		final android.content.Context context;
		final ZhiyueModel zhiyueModel;
		final ZhiyueScopedImageFetcher imageFetcher;
		final DisplayMetrics metrics;
		final android.content.Context applicationContext;
		final ArticleContentTransform articleContentTransform;

		public Context(AudioPlayMap players,
				android.content.Context context, ZhiyueModel zhiyueModel,
				ZhiyueScopedImageFetcher imageFetcher, DisplayMetrics metrics,
				android.content.Context applicationContext,
				ArticleContentTransform articleContentTransform) {
			super();
			this.players = players;
			this.context = context;
			this.zhiyueModel = zhiyueModel;
			this.imageFetcher = imageFetcher;
			this.metrics = metrics;
			this.applicationContext = applicationContext;
			this.articleContentTransform = articleContentTransform;
		}

		public ArticleContentTransform getArticleContentTransform() {
			return articleContentTransform;
		}

		public android.content.Context getApplicationContext() {
			return applicationContext;
		}

		public AudioPlayMap getPlayers() {
			return players;
		}

		public android.content.Context getContext() {
			return context;
		}

		public ZhiyueModel getZhiyueModel() {
			return zhiyueModel;
		}

		public ZhiyueScopedImageFetcher getImageFetcher() {
			return imageFetcher;
		}

		public DisplayMetrics getMetrics() {
			return metrics;
		}

	}

	/**
	 * Immutable pair of a decoded bitmap and the item it belongs to.
	 */
	public static class ContribItemWithBitmap {
		final Bitmap bitmap;
		final ContribItem contribItem;

		public ContribItemWithBitmap(Bitmap bitmap, ContribItem contribItem) {
			super();
			this.bitmap = bitmap;
			this.contribItem = contribItem;
		}

		public ContribItem getContribItem() {
			return contribItem;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}
	}

	/**
	 * Declaration order matters because setData indexes values() with the item's numeric type.
	 */
	private enum ViewType {
		NORMAL, NOTICE, RECOMMEND, BOTH
	}

	/**
	 * Receives the outcome of a like click. likeOnBind and cancelLikeOnBind are skipped when the
	 * listener is null. onNotBind is called without a null check, so a null listener is only
	 * tolerated on the bound path.
	 */
	public interface LikeOnNotBindedListener {
		/**
		 * 第三方帐号没绑定时
		 */
		public void onNotBind(ContribItem contribItem);

		/**
		 * 点赞
		 */
		public void likeOnBind();

		/**
		 * 取消点赞
		 */
		public void cancelLikeOnBind();
	}

	/**
	 * Shows at most three fixed comment slots plus a "view more" link, all found inside one
	 * container view.
	 */
	private class CommentView {
		final View commentRootView;
		final ViewGroup commentItem0;
		final ViewGroup commentItem1;
		final ViewGroup commentItem2;
		final TextView viewMoreComment;

		private CommentView(View view) {
			commentRootView = view;
			commentItem0 = (ViewGroup) view.findViewById(R.id.comment_item_0);
			commentItem1 = (ViewGroup) view.findViewById(R.id.comment_item_1);
			commentItem2 = (ViewGroup) view.findViewById(R.id.comment_item_2);
			viewMoreComment = (TextView) view.findViewById(R.id.more_comments);
		}

		public void hide() {
			commentRootView.setVisibility(View.GONE);
		}

		public void show() {
			commentRootView.setVisibility(View.VISIBLE);
		}

		public void setViewMoreOnClickListener(OnClickListener listener) {
			viewMoreComment.setOnClickListener(listener);
		}

		/**
		 * A null or empty list hides the whole block. Otherwise, slots beyond the list size get a
		 * null comment and collapse in setCommentItem.
		 */
		public void setComments(ZhiyueModel zhiyueModel, int commentCount,
				List<ArticleComment> comments) {
			if (comments == null || comments.size() == 0) {
				hide();
				return;
			}
			show();

			ArticleComment comment0 = comments.get(0);
			ArticleComment comment1 = null;
			ArticleComment comment2 = null;
			if (comments.size() > 1)
				comment1 = comments.get(1);
			if (comments.size() > 2)
				comment2 = comments.get(2);

			setCommentItem(zhiyueModel, commentItem0, comment0);
			setCommentItem(zhiyueModel, commentItem1, comment1);
			setCommentItem(zhiyueModel, commentItem2, comment2);

			// Counts the comments not shown. With commentCount 10 and three comments, other is 7
			// and the link reads 查看其它7条评论. With count 2 and two comments, the link is hidden. With
			// count 5 and five listed comments, other is 2 but count is not above the list size,
			// so the link is hidden.
			int other = commentCount - Math.min(3, comments.size());
			if (commentCount > comments.size() && other > 0) {
				viewMoreComment.setVisibility(View.VISIBLE);
				viewMoreComment.setText("查看其它" + other + "条评论");
			} else {
				viewMoreComment.setVisibility(View.GONE);
			}
		}

		/**
		 * Creates a fresh PostCommentItemView over the slot on every bind. Type 0 sets plain text.
		 * Any other type is rendered by a PostCommentListAdapter that also receives the shared
		 * audio players.
		 */
		private void setCommentItem(ZhiyueModel zhiyueModel,
				ViewGroup item_layout, ArticleComment comment) {
			if (comment == null) {
				item_layout.setVisibility(View.GONE);
				return;
			}
			item_layout.setVisibility(View.VISIBLE);

			int commentType = comment.getType();
			PostCommentItemView commentItemView = new PostCommentItemView(
					item_layout, commentType);
			commentItemView.getCommentUserName().setText(comment.getUserName());
			if (commentType == 0) {
				commentItemView.getCommentText().setText(comment.getText());
			} else {
				PostCommentListAdapter adapter = new PostCommentListAdapter(
						context.getContext(), commentItemView, zhiyueModel,
						comment, context.getPlayers());
				adapter.show();
			}
		}
	}

	/**
	 * Inner (non-static) class, so it reads the outer context and the static bitmaps directly. The
	 * listeners it creates capture this instance and see whichever item was bound last.
	 */
	private class ChildView {
		/**
		 * Notice summaries longer than this many characters are cut and made clickable in setText.
		 */
		static final int MAX_NOTICE_LENGTH = 100;

		/**
		 * The item currently bound to the row. It is set by setData and read at click time by
		 * every listener and by the image and text tags.
		 */
		ContribItem contribItem;
		View flagPin;
		View flagNotice;
		View flagRecommend;
		View imgFrame;
		View btnField;

		CommentView commentView;
		View commentField;

		TextView title;
		ImageView img;
		TextView text;
		TextView postTime;
		TextView userName;

		View btnLike;
		ImageView btnLikeImg;
		TextView btnLikeText;
		View btnComment;
		ImageView btnCommentImg;
		TextView btnCommentText;
		View btnShare;
		ImageView btnShareImg;
		TextView btnShareText;

		ChildView(View view) {
			flagPin = view.findViewById(R.id.flag_top);
			flagNotice = view.findViewById(R.id.flag_announcement);
			flagRecommend = view.findViewById(R.id.flag_recommend);
			imgFrame = view.findViewById(R.id.image_frame);
			btnField = view.findViewById(R.id.btn_field);

			commentField = view.findViewById(R.id.comments_field);
			commentView = new CommentView(commentField);

			title = (TextView) view.findViewById(R.id.title);
			img = (ImageView) view.findViewById(R.id.img);
			// Enables the drawing cache so the share listener can take the rendered picture with
			// getDrawingCache().
			img.setDrawingCacheEnabled(true);
			text = (TextView) view.findViewById(R.id.text);
			postTime = (TextView) view.findViewById(R.id.post_date);
			userName = (TextView) view.findViewById(R.id.user_name);

			btnLike = view.findViewById(R.id.btn_like);
			btnLikeImg = (ImageView) view.findViewById(R.id.btn_like_img);
			btnLikeText = (TextView) view.findViewById(R.id.btn_like_text);

			btnComment = view.findViewById(R.id.btn_comment);
			btnCommentImg = (ImageView) view.findViewById(R.id.btn_comment_img);
			btnCommentText = (TextView) view
					.findViewById(R.id.btn_comment_text);

			btnShare = view.findViewById(R.id.btn_share);
			btnShareImg = (ImageView) view.findViewById(R.id.btn_share_img);
			btnShareText = (TextView) view.findViewById(R.id.btn_share_text);

		}

		public void setData(ContribItem contribItem) {
			this.contribItem = contribItem;
		}

		/**
		 * Returns the type flags, pin flag and summary text to a neutral state. Like, comment and
		 * image views are left as they are.
		 */
		public void reset() {
			setType(ViewType.NORMAL);
			setPin(false);
			text.setText("");
		}

		public ImageView getImageView() {
			return img;
		}

		/**
		 * Clears the cached drawing first, so sharing after a rebind does not use the previous
		 * item's picture. A blank id hides the whole image frame.
		 */
		public void setImage(String imgId, OnClickListener imageOnClickListener) {
			img.destroyDrawingCache();
			if (StringUtils.isNotBlank(imgId)) {
				imgFrame.setVisibility(View.VISIBLE);

				ImageView imgView = childs.getImageView();
				LayoutParams params = imgView.getLayoutParams();
				// The image is square and 20 px narrower than the screen. On a 720 px wide screen
				// it is laid out at 700×700. The share listener builds its image URL from the same
				// width-20 and height-20 sizes used in this load request.
				params.width = context.getMetrics().widthPixels - 20;
				params.height = params.width;
				imgView.setLayoutParams(params);

				context.getImageFetcher().loadImage(imgId,
						context.getMetrics().widthPixels - 20,
						context.getMetrics().heightPixels - 20, imgView);

				// The frame's tag carries the item, so one listener shared by all rows can tell
				// which item was clicked.
				if (imageOnClickListener != null) {
					imgFrame.setTag(contribItem);
					imgFrame.setOnClickListener(imageOnClickListener);
				} else {
					imgFrame.setTag(null);
				}

			} else {
				imgFrame.setVisibility(View.GONE);
			}
		}

		public void setText(ViewType type, String summary,
				OnClickListener onClickListener) {
			// Only NOTICE rows get truncation. NORMAL, RECOMMEND and BOTH show the full summary
			// and drop any click listener left from a recycled row.
			if (type != ViewType.NOTICE) {
				text.setText(summary);
				text.setOnClickListener(null);
				return;
			}

			// Only NOTICE summaries longer than MAX_NOTICE_LENGTH are cut. Example: a 150
			// character notice shows its first 100 characters plus "......详细>>" and becomes
			// clickable; a shorter notice clears the listener a recycled view may have had.
			if (MAX_NOTICE_LENGTH < summary.length()) {
				summary = summary.substring(0, MAX_NOTICE_LENGTH)
						+ "......" + "详细>>";
				text.setOnClickListener(onClickListener);
				text.setTag(contribItem);
			} else {
				text.setOnClickListener(null);
			}
			text.setText(summary);
		}

		public void setUserName(String name) {
			userName.setText(name);
		}

		public void setPostTime(String time) {
			postTime.setText(time);
		}

		/**
		 * Converts the epoch-based time into a friendly display string through
		 * DateUtils.friendDate.
		 */
		public void setPostTime(long time) {
			setPostTime(DateUtils.friendDate(time));
		}

		/**
		 * The active icon marks that the user has commented. A count of 0 or less shows the label
		 * 评论 instead of a number.
		 */
		public void setComment(boolean self, int count) {
			if (self) {
				Bitmap bitmap = bitmapCommentActive.get(context.getContext()
						.getResources());
				btnCommentImg.setImageBitmap(bitmap);
			} else {
				btnCommentImg.setImageResource(R.drawable.ico_community_comment);
			}

			if (count > 0) {
				btnCommentText.setText("" + count);
			} else {
				btnCommentText.setText("评论");
			}
		}

		public void setComments(ZhiyueModel zhiyueModel, int commentCount,
				List<ArticleComment> comments) {
			commentView.setComments(zhiyueModel, commentCount, comments);
		}

		/**
		 * A blank title collapses the title view instead of showing an empty line.
		 */
		public void setTitle(String title) {
			if (StringUtils.isBlank(title)) {
				this.title.setVisibility(View.GONE);
			} else {
				this.title.setVisibility(View.VISIBLE);
				this.title.setText(title);
			}
		}

		/**
		 * Same pattern as setComment: the active bitmap marks the user's own like, and a count of
		 * 0 or less shows the label 喜欢.
		 */
		public void setLike(boolean self, int count) {
			if (self) {
				Bitmap bitmap = bitmapLikeActive.get(context.getContext()
						.getResources());
				btnLikeImg.setImageBitmap(bitmap);
			} else {
				btnLikeImg.setImageResource(R.drawable.ico_community_like);
			}

			if (count > 0) {
				btnLikeText.setText("" + count);
			} else {
				btnLikeText.setText("喜欢");
			}
		}

		/**
		 * Builds the click chain: the button click goes to DefaultOnClickListener, which passes
		 * the current item and LikeOnClickListener to VenderLoader.check.
		 */
		public void setLikeOnNotBindListener(LikeOnNotBindedListener listener) {
			LikeOnClickListener onClickListener = new LikeOnClickListener(
					listener);
			DefaultOnClickListener defaultOnClickListener = new DefaultOnClickListener(
					onClickListener);
			btnLike.setOnClickListener(defaultOnClickListener);
		}

		/**
		 * One wrapper serves both the comment button and the "view more" link, so both hand the
		 * same callback the current item.
		 */
		public void setCommentOnVenderCheckCallBack(CheckCallbak callback) {
			DefaultOnClickListener callBack = new DefaultOnClickListener(
					callback);
			btnComment.setOnClickListener(callBack);
			commentView.setViewMoreOnClickListener(callBack);
		}

		/**
		 * Sharing does not go through VenderLoader. The callback is handed to the ShareAction
		 * created on each click.
		 */
		public void setWeiboNotBindOnShareCallback(
				WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
			ShareOnClickListener onClickListener = new ShareOnClickListener(
					weiboNotBindOnShareCallback);
			btnShare.setOnClickListener(onClickListener);
		}

		private class LikeOnClickListener implements CheckCallbak {
			final LikeOnNotBindedListener listener;

			public LikeOnClickListener(LikeOnNotBindedListener listener) {
				this.listener = listener;
			}

			@Override
			public void onBinded(Object info) {
				ContribItem contribItem = (ContribItem) info;
				UserStat userStat = contribItem.getUserStat();
				ContribStat stat = contribItem.getStat();

				// Toggles on the stored flag: 0 submits a like and 1 submits a cancel. Any other
				// value does nothing. The button is redrawn right away with the count read from
				// stat after the manager call, without waiting for the network result.
				switch (userStat.getLiked()) {
				case 0:
					like(contribItem);
					context.getZhiyueModel().getContribManagers()
							.likeContrib(contribItem.getId());

					setLike(true, stat.getLikeCount());
					if (listener != null)
						listener.likeOnBind();
					break;
				case 1:
					cancelLike(contribItem);
					context.getZhiyueModel().getContribManagers()
							.cancelLikeContrib(contribItem.getId());

					setLike(false, stat.getLikeCount());
					if (listener != null)
						listener.cancelLikeOnBind();
					break;
				}
			}

			@Override
			public void onNotBinded(Object info) {
				// Casts the checked object back to ContribItem, which is the item
				// DefaultOnClickListener passed in.
				listener.onNotBind((ContribItem) info);
			}

			// 提交 点赞
			private void like(ContribItem contribItem) {
				Log.d(TAG, "commit like");
				boolean autoShare = UserSettings.getInstance(
						context.getApplicationContext()).isAutoShareLike();
				new LikeCommiter(contribItem.getId(), 1, autoShare,
						context.getZhiyueModel()).setCallbak(
						new LikeCommiter.Callbak() {

							@Override
							public void handle(Integer result) {
								switch (result) {
								case 0:
									Log.d(TAG, "commit like success");
									break;
								default:
									Log.d(TAG, "commit like failed");
									ZhiyueEventTrace
											.commitLikeFailed(context.getContext());
									break;
								}
							}
						}).execute();
			}

			// 提交 取消点赞
			private void cancelLike(ContribItem contribItem) {
				Log.d(TAG, "commit cancel like");
				new LikeCommiter(contribItem.getId(), 0, false, context.getZhiyueModel())
						.setCallbak(new LikeCommiter.Callbak() {

							@Override
							public void handle(Integer result) {
								switch (result) {
								case 0:
									Log.d(TAG, "commit cancel like success");
									break;
								default:
									Log.d(TAG, "commit cancel like failed");
									ZhiyueEventTrace
											.commitLikeFailed(context.getContext());
									break;
								}
							}
						}).execute();
			}

		}

		private class DefaultOnClickListener implements OnClickListener {
			final CheckCallbak callbak;

			public DefaultOnClickListener(CheckCallbak callbak) {
				this.callbak = callbak;
			}

			@Override
			public void onClick(View v) {
				// Passes contribItem as it is at click time, so the item bound most recently is
				// the one acted on.
				VenderLoader.check(context.getZhiyueModel(),
						ExcuteType.LOCAL_FIRST,
						2, callbak,
						contribItem);
			}
		}

		private class ShareOnClickListener implements OnClickListener {
			final WeiboNotBindOnShareCallback weiboNotBindOnShareCallback;

			private ShareOnClickListener(
					WeiboNotBindOnShareCallback weiboNotBindOnShareCallback) {
				this.weiboNotBindOnShareCallback = weiboNotBindOnShareCallback;
			}

			@Override
			public void onClick(View v) {
				// Collects the title, id, summary, image id, share URL, the rendered bitmap and
				// the local cache file name for the image URL, then opens the share dialog.
				ImageView imageView = childs.getImageView();
				Bitmap bitmap = imageView.getDrawingCache();
				String imgUrl = ZhiyueUrl.genImageUrl(contribItem.getContent()
						.getImageId(), context.getMetrics().widthPixels - 20,
						context.getMetrics().heightPixels - 20);

				String localFileName = context.getArticleContentTransform()
						.getLocalImageFileName(imgUrl);
				ShareInfo shareInfo = new ShareInfo(contribItem.getTitle(),
						contribItem.getId(), contribItem.getContent()
								.getSummary(), contribItem.getContent()
								.getImageId(), contribItem.getShareUrl(),
						bitmap, localFileName);
				ShareAction shareAction = new ShareAction(
						context.getContext(), shareInfo,
						context.getImageFetcher(), context.getZhiyueModel());
				shareAction
						.setWeiboNotBindOnShareCallback(weiboNotBindOnShareCallback);
				shareAction.getDialog().show();
			}
		}

		/**
		 * Uses INVISIBLE rather than GONE, so the buttons keep their space and the comment button
		 * stays in place.
		 */
		private void hideLikeAndShare() {
			btnLike.setVisibility(View.INVISIBLE);
			btnShare.setVisibility(View.INVISIBLE);
		}

		private void showLikeAndShare() {
			btnLike.setVisibility(View.VISIBLE);
			btnShare.setVisibility(View.VISIBLE);
		}

		/**
		 * NOTICE and BOTH rows hide like and share. NORMAL and RECOMMEND show them. The comment
		 * button stays visible for every type.
		 */
		public void setType(ViewType type) {
			switch (type) {
			case RECOMMEND:
				flagNotice.setVisibility(View.GONE);
				flagRecommend.setVisibility(View.VISIBLE);
				showLikeAndShare();
				break;
			case NORMAL:
				flagNotice.setVisibility(View.GONE);
				flagRecommend.setVisibility(View.GONE);
				showLikeAndShare();
				break;
			case BOTH:
				flagNotice.setVisibility(View.VISIBLE);
				flagRecommend.setVisibility(View.VISIBLE);
				hideLikeAndShare();
				break;
			case NOTICE:
				flagNotice.setVisibility(View.VISIBLE);
				flagRecommend.setVisibility(View.GONE);
				hideLikeAndShare();
				break;
			default:
				break;
			}
		}

		/**
		 * Pinning is independent of type, so any type can also show the top flag.
		 */
		public void setPin(boolean isPin) {
			flagPin.setVisibility(isPin ? View.VISIBLE : View.GONE);
		}

	}

}
