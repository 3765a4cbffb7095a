/*
 * Shows the loaded card articles as pages of a FlipViewController, one page per atom of the
 * current CardLink. The flip view is built in code inside the main_pic frame and rebuilt on every
 * reload. afterGetCardLinkNew gives it a new ArticleAdapter, and afterGetCardLinkMore either stops
 * further loading or refreshes that adapter. Loading more is driven by page flips, and each page
 * asks the flip view to redraw it once its image arrives.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.aphidmobile.flip.FlipViewController;
import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;

public class MainV5Activity extends BaseCardMainActivity implements
		FrameInterface_header_3btn {

	private static final int ARTICLE_STATUS_CHANGE = 1;

	private FlipViewController flipView;
	private ArticleAdapter articleAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_v5);
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		initFlipView();

		getCardLinkNew(true, true);
	}

	/**
	 * Clearing the holder first keeps only one flip view in the frame, since this runs on each
	 * reload as well as at start.
	 */
	private void initFlipView() {

		FrameLayout flipViewHolder = (FrameLayout) findViewById(R.id.main_pic);
		flipViewHolder.removeAllViews();

		flipView = new FlipViewController(this);
		flipViewHolder.addView(flipView);

		// RGB_565 uses two bytes per pixel instead of four, halving the memory of the bitmaps used
		// for the flip animation.
		flipView.setAnimationBitmapFormat(Bitmap.Config.RGB_565);
		flipView.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {

			@Override
			public void onViewFlipped(View view, final int position) {
				// Flipping to a page within minCards of the last one fetches more: with 30 pages
				// and minCards at 5, reaching position 25 (30 - 25 = 5) triggers it, unless a load
				// is running or the end was reached.
				if (isHasMoreData() && !isGettingMore()
						&& flipView.getAdapter().getCount() - position <= minCards) {
					getCardLinkMore();
				}
			}

		});
	}

	@Override
	protected void beforeReloadPage() {
		// A reload discards the old flip view and its pages entirely rather than only detaching
		// the adapter.
		initFlipView();
	}

	@Override
	protected void beforeGetCardLinkNew() {
		super.beforeGetCardLinkNew();

		findViewById(R.id.no_item_msg).setVisibility(View.GONE);
	}

	@Override
	protected void afterGetCardLinkNew(CardLink cardLink, boolean hitCache) {
		super.afterGetCardLinkNew(cardLink, hitCache);

		if (cardLink == null || cardLink.size() == 0) {
			// 没有数据显示
			return;
		}

		articleAdapter = new ArticleAdapter(cardLink);
		flipView.setAdapter(articleAdapter);

		articleAdapter.notifyDataSetChanged();
	}

	@Override
	protected void afterGetCardLinkMore(Integer getCount) {
		super.afterGetCardLinkMore(getCount);
		// A fetch with no atoms marks the end, so later flips stop requesting more.
		if (getCount <= 0) {
			setHasMoreData(false);
		} else {
			articleAdapter.notifyDataSetChanged();
		}
	}

	private class ArticleAdapter extends BaseAdapter {

		private CardLink cardData;

		public ArticleAdapter(CardLink cardData) {
			this.cardData = cardData;
		}

		@Override
		public int getCount() {
			return cardData.atomSize();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// The recycled view is released through the base class and a new view is always built
			// for the page.
			if (convertView != null) {
				releaseView(convertView);
			}

			final CardMetaAtom article = cardData.getAtom(position);
			// Images load after the view is returned, so the callback re-renders that page of the
			// flip view to show the bitmap.
			return createView(article, new ImageWorker.ImageQuery.Callback() {
				@Override
				public void handle(ImageWorker.ImageQuery query, Bitmap bm) {
					flipView.refreshPage(position);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a result whose request and result codes are both 1 repaints the pages.
		if (requestCode == ARTICLE_STATUS_CHANGE
				&& resultCode == ARTICLE_STATUS_CHANGE && articleAdapter != null) {
			articleAdapter.notifyDataSetChanged();
		}
	}

}
