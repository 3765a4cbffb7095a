/*
 * Abstract main activity that lists articles in a pull-to-refresh list. onCreate sets the main
 * layout before the base onCreate, then init works out pixel sizes from the display metrics, wires
 * pull-to-refresh to a fresh fetch and starts the first fetch. The fetch hooks show and hide the
 * loading field and keep a "last updated" label, which the application stores under a page tag of
 * data type and clip id. A first-page result gets a new ArticleAdapter, plus a load-more footer
 * when a full page arrived; stopping a scroll on the last row asks for more. The adapter binds
 * each atom into a ViewHolder row, shrinking and splitting titles that are too wide.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.model.meta.clip.LastUpdateTime;
import com.dormevio.zhiyue.android.utils.DateUtils;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class BaseListMainActivity extends BaseMainActivity
		implements
			FrameInterface_header_3btn {

	/**
	 * A first page of at least 20 cards is taken to have more behind it and gets the load-more
	 * footer; a shorter page gets none.
	 */
	private static final int DEFAULT_PAGE_SIZE = 20;

	private ArticleAdapter articleAdapter;

	private PullToRefreshListView articleListView;
	private View loadMoreView;

	/**
	 * Room for a title in pixels; the multiply binds first, so at 1080 px width and density 3 a
	 * row with a picture allows 1080 - 300 = 780 px and one without allows 1080 - 90 = 990 px.
	 */
	private float titleWidthWithPic = 0;
	private float titleWidthWithoutPic = 0;

	/**
	 * A 30 dp avatar square, 90 px at density 3; the 60 dp article image below is 180 px.
	 */
	private int avatarWidth = 0;
	private int avatarHeight = 0;

	private int imgWidth = 0;
	private int imgHeight = 0;

	private LastUpdateTime lastUpdateTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views of R.layout.main already exist
		// while the base onCreate runs.
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// One footer view is inflated once and then added to and removed from the list as paging
		// state changes.
		loadMoreView = getInflater()
				.inflate(R.layout.in_load_more_item, null);

		titleWidthWithPic = displayMetrics.widthPixels - 100
				* displayMetrics.density;
		titleWidthWithoutPic = displayMetrics.widthPixels - 30
				* displayMetrics.density;

		avatarWidth = (int) (30 * displayMetrics.density);
		avatarHeight = (int) (30 * displayMetrics.density);

		imgWidth = (int) (60 * displayMetrics.density);
		imgHeight = (int) (60 * displayMetrics.density);

		articleListView = (PullToRefreshListView) findViewById(R.id.main_list);

		articleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				getCardLinkNew(false, false);
			}
		});

		getCardLinkNew(true, true);
	}

	@Override
	protected void beforeReloadPage() {
		// Resets the list for a reload: stops the refresh animation, drops the footer and adapter,
		// and hides the list until new data arrives.
		if (articleListView != null) {
			articleListView.onRefreshComplete();
			articleListView.getRefreshableView().removeFooterView(loadMoreView);
			articleListView.setAdapter(null);
			articleListView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void beforeGetCardLinkNew() {
		if (articleListView != null) {
			articleListView.getRefreshableView().removeFooterView(loadMoreView);
		}
		findViewById(R.id.no_item_msg).setVisibility(View.GONE);
		ViewUtils.showLoadingField(this);
		// The stored time for this page tag is read before each fetch so the pull header shows
		// when the page last changed.
		lastUpdateTime = ((ZhiyueApplication) getApplication())
				.grabClipLastUpdateTime(getPageTag());
		articleListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				lastUpdateTime.toString());
	}

	/**
	 * Joins data type and clip id with an underscore, so data type 3 and clip "a" give "3_a"; the
	 * key under which the update time is stored.
	 */
	private String getPageTag() {
		return getDataType() + "_" + getClipId();
	}

	@Override
	protected void beforeGetCardLinkMore() {
		ViewUtils.hideLoadingField(this);
	}

	@Override
	protected void afterGetCardLinkNew(final CardLink cardData, boolean fromCache) {
		ViewUtils.hideLoadingField(this);
		articleListView.onRefreshComplete();
		if (cardData == null || cardData.size() == 0) {
			findViewById(R.id.no_item_msg).setVisibility(View.VISIBLE);
			articleListView.setVisibility(View.GONE);
		} else {
			articleListView.setVisibility(View.VISIBLE);
			findViewById(R.id.no_item_msg).setVisibility(View.GONE);

			// Cached results keep the stored time; only data fetched fresh moves the "last
			// updated" label.
			if (!fromCache)
				refreshLastUpdateTime();

			articleAdapter = new ArticleAdapter(cardData);
			// The footer is added before setAdapter, which older ListView versions require for
			// footers to appear.
			if (cardData.size() >= DEFAULT_PAGE_SIZE)
				articleListView.getRefreshableView().addFooterView(loadMoreView);
			articleListView.setAdapter(articleAdapter);
			articleListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// More is requested only when the list comes to rest with its last position
					// visible, no request is running and the base reports more data; getCount
					// includes header and footer views, so with the footer attached the footer
					// must be in view.
					if (!isGettingMore() && isHasMoreData()
							&& view.getLastVisiblePosition() == view.getCount() - 1) {
						getCardLinkMore();
					}
				}
			});

			articleListView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Positions count header views, so with one header and 5 atoms,
							// positions 1 to 5 map to atoms 0 to 4, while the header at 0 and the
							// footer at 6 are ignored.
							if (articleListView.getRefreshableView()
									.getHeaderViewsCount() <= position && position < cardData.atomSize() + articleListView.getRefreshableView()
											.getHeaderViewsCount())
								gotoArticle(cardData.getAtom(position
										- articleListView.getRefreshableView()
												.getHeaderViewsCount()));
						}
					});

			articleAdapter.notifyDataSetChanged();
		}
	}

	private void refreshLastUpdateTime() {
		// Stamps the current time under this page's tag, hands it to the application to store, and
		// shows it at once in the pull header.
		lastUpdateTime.setName(getPageTag());
		lastUpdateTime.setTime(System.currentTimeMillis());

		((ZhiyueApplication) getApplication())
				.restoreLastUpdateTimes(lastUpdateTime);

		articleListView.getLoadingLayoutProxy().setLastUpdatedLabel(
				lastUpdateTime.toString());
	}

	@Override
	protected void afterGetCardLinkMore(Integer getCount) {
		// A positive count redraws the rows that were appended to the shared CardLink; zero means
		// nothing more came, so the footer is removed.
		if (getCount > 0)
			articleAdapter.notifyDataSetChanged();
		else
			articleListView.getRefreshableView().removeFooterView(loadMoreView);
	}

	@Override
	protected void afterGetCardLinkNewError(Exception e) {
		ViewUtils.hideLoadingField(this);
		articleListView.onRefreshComplete();

		if (e instanceof NetworkUnusableException) {
			MessageUtils.notifyNetWorkUnusable(this);
		} else if (e.getMessage() != null
				&& e.getMessage().equalsIgnoreCase("error type"))
			MessageUtils.notifyFailed(this, "error type");
		else
			MessageUtils
					.notifyFailed(this, "获取数据失败："
							+ e.getMessage());
	}

	@Override
	protected void afterGetCardLinkMoreError(Exception e) {
		// Reports errors like the first-page handler but leaves the loading field and refresh
		// state untouched.
		if (e instanceof NetworkUnusableException) {
			MessageUtils.notifyNetWorkUnusable(this);
		} else if (e.getMessage() != null
				&& e.getMessage().equalsIgnoreCase("error type"))
			MessageUtils.notifyFailed(this, "error type");
		else
			MessageUtils
					.notifyFailed(this, "获取数据失败："
							+ e.getMessage());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ARTICLE_STATUS_CHANGE as request and result code only redraws the rows; the data is not
		// fetched again.
		if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == ARTICLE_STATUS_CHANGE) {
			if (articleAdapter != null) {
				articleAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Each row layout must contain every id that getView looks up, including the article_item_id
	 * text view used to detect recycled rows.
	 */
	protected abstract int getListItemLayoutResourceId();

	/**
	 * Reads atoms straight from the CardLink it was built with, so rows added to that object show
	 * after notifyDataSetChanged.
	 */
	private class ArticleAdapter extends BaseAdapter {
		private CardLink cardData;

		public ArticleAdapter(CardLink cardData) {
			this.cardData = cardData;
		}

		public int getCount() {
			return cardData.atomSize();
		}

		public Object getItem(int position) {
			// getItem returns the position itself, not the atom; callers fetch the atom from the
			// CardLink.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// Rebinds a row that is new, has no holder, shows an article without id or shows a
			// different id; a recycled row already showing article "42" for article "42" is
			// returned unchanged.
			final CardMetaAtom article = cardData.getAtom(position);

			// Rebind only when the recycled row shows a different article
			if (convertView == null
					|| convertView.getTag() == null
					|| article.getArticleId() == null
					|| (!article.getArticleId().equals(
							((ViewHolder) convertView.getTag()).articleId
									.getText()))) {

				// New rows inflate the layout and cache their child views in a holder; recycled
				// rows keep their holder and only get their images reset.
				if (convertView == null) {
					convertView = getInflater().inflate(
							getListItemLayoutResourceId(), null);
					ViewHolder viewHolder = new ViewHolder();
					viewHolder.articleId = (TextView) convertView
							.findViewById(R.id.article_item_id);
					viewHolder.articleTitle = (TextView) convertView
							.findViewById(R.id.article_item_title);
					viewHolder.articleHotCount = (TextView) convertView
							.findViewById(R.id.hit_count_num);
					viewHolder.articleHotIcon = (ImageView) convertView
							.findViewById(R.id.hit_count_ico);
					viewHolder.articleTime = (TextView) convertView
							.findViewById(R.id.article_item_time);
					viewHolder.articleImage = (ImageView) convertView
							.findViewById(R.id.article_item_img);
					viewHolder.articleImageFrame = (FrameLayout) convertView
							.findViewById(R.id.img_frame);
					viewHolder.ownerField = convertView
							.findViewById(R.id.owner_field);
					viewHolder.ownerMsg = (TextView) convertView
							.findViewById(R.id.owner_msg);
					viewHolder.ownerAvatar = (ImageView) convertView
							.findViewById(R.id.owner_avatar);

					convertView.setTag(viewHolder);
				} else
					resetView(convertView);

				ViewHolder viewHolder = (ViewHolder) convertView.getTag();

				TextView titleTextView = viewHolder.articleTitle;
				// The title is measured at the normal title size to decide whether it fits the
				// space computed in init.
				float titleViewWidth = ViewUtils.getDesiredWidthOfTextView(
						getResources().getDimension(R.dimen.font_size_title),
						article.getArticleTitle());

				viewHolder.articleId.setText(article.getArticleId());

				// Hidden hot counts use INVISIBLE, not GONE, so they keep their space and the row
				// layout stays the same.
				if (article.getHotCount() > 0) {
					viewHolder.articleHotIcon.setVisibility(View.VISIBLE);
					viewHolder.articleHotCount.setVisibility(View.VISIBLE);
					viewHolder.articleHotCount.setText(String.valueOf(article
							.getHotCount()));
				} else {
					viewHolder.articleHotIcon.setVisibility(View.INVISIBLE);
					viewHolder.articleHotCount.setVisibility(View.INVISIBLE);
				}

				viewHolder.articleTime.setText(DateUtils
						.friendDate(article.getArticle().getArticleTime()));

				if (article.getArticle().getNote() != null) {
					String ownerMsg = article.getArticle().getNote()
							.getNoteText();
					String ownerAvatarUrl = article.getArticle().getNote()
							.getNoteUserImage();

					// The owner line appears only for a non-blank note text; a note with blank
					// text hides it like a missing note.
					if (StringUtils.isNotBlank(ownerMsg)) {
						viewHolder.ownerField.setVisibility(View.VISIBLE);
						viewHolder.ownerMsg.setText(ownerMsg);
						getImageFetcher().loadImage(ownerAvatarUrl, avatarWidth,
								avatarHeight, viewHolder.ownerAvatar);
					} else
						viewHolder.ownerField.setVisibility(View.GONE);
				} else {
					viewHolder.ownerField.setVisibility(View.GONE);
				}

				if (StringUtils.isNotBlank(article.getArticle().getImageId())) {
					viewHolder.articleImageFrame.setVisibility(View.VISIBLE);
					getImageFetcher().loadImage(article.getArticle().getImageId(),
							imgWidth, imgHeight, viewHolder.articleImage);
					// A title too wide for one line gets the small font and is split to a budget
					// of two lines less three small-font widths: with 780 px of room and a 36 px
					// small font, 780 * 2 - 108 = 1452 px.
					if (titleViewWidth > titleWidthWithPic) {
						titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.font_size_title_small));
						String SplitedTitle = ViewUtils
								.getSplitedTitle(
										titleTextView,
										article.getArticleTitle(),
										titleWidthWithPic * 2
										- getResources()
												.getDimensionPixelSize(
														R.dimen.font_size_title_small)
												* 3);
						titleTextView.setText(SplitedTitle);
					} else {
						titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.font_size_title));
						titleTextView.setText(article.getArticleTitle());
					}
				} else {
					viewHolder.articleImageFrame.setVisibility(View.GONE);
					// Same rule with the wider room: 990 * 2 - 108 = 1872 px at the sizes above.
					if (titleViewWidth > titleWidthWithoutPic) {
						titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.font_size_title_small));
						String SplitedTitle = ViewUtils
								.getSplitedTitle(
										titleTextView,
										article.getArticleTitle(),
										titleWidthWithoutPic * 2
										- getResources()
												.getDimensionPixelSize(
														R.dimen.font_size_title_small)
												* 3);
						titleTextView.setText(SplitedTitle);
					} else {
						titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								getResources().getDimensionPixelSize(
										R.dimen.font_size_title));
						titleTextView.setText(article.getArticleTitle());
					}
				}
			}

			return convertView;
		}

		private void resetView(View view) {
			// Both images go back to the default avatar so a recycled row does not show the
			// previous article's pictures while the new ones load.
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.ownerAvatar.setImageResource(R.drawable.default_avatar);
			viewHolder.articleImage.setImageResource(R.drawable.default_avatar);
		}

		/**
		 * Holds the row's child views so binding needs no findViewById lookups after the row is
		 * first created.
		 */
		private class ViewHolder {
			TextView articleId;
			TextView articleTitle;
			TextView articleHotCount;
			ImageView articleHotIcon;
			TextView articleTime;
			ImageView articleImage;
			FrameLayout articleImageFrame;
			View ownerField;
			TextView ownerMsg;
			ImageView ownerAvatar;
		}
	}
}
