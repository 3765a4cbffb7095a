/*
 * Shows the loaded card articles as pages of a FlipPageNewView, one page per atom of the current
 * CardLink. onCreate sets the layout, lets the base activity set up, then asks for fresh card
 * data. afterGetCardLinkNew wraps the result in an ArticleAdapter held in articleAdapter, and
 * afterGetCardLinkMore either stops further loading or refreshes that adapter. More data is
 * requested from getView itself, when a page near the end is built.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.view.FlipPageNewView;

public class MainV4Activity extends BaseCardMainActivity implements
		FrameInterface_header_3btn {

	private static final int ARTICLE_STATUS_CHANGE = 1;

	private FlipPageNewView flipPageView;
	private ArticleAdapter articleAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main_v4);
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {

		flipPageView = (FlipPageNewView) findViewById(R.id.main_pic);

		getCardLinkNew(true, true);
	}

	@Override
	protected void beforeReloadPage() {
		if (flipPageView != null) {
			flipPageView.setAdapter(null);
		}
	}

	@Override
	protected void beforeGetCardLinkNew() {
		super.beforeGetCardLinkNew();

		findViewById(R.id.no_item_msg).setVisibility(View.GONE);
	}

	@Override
	protected void afterGetCardLinkNew(CardLink cardLink, boolean hitCache) {
		super.afterGetCardLinkNew(cardLink, hitCache);

		// An empty or missing result leaves the current adapter in place, and no new pages are
		// set.
		if (cardLink == null || cardLink.size() == 0) {
			// 没有数据显示
			return;
		}

		articleAdapter = new ArticleAdapter(cardLink);
		flipPageView.setAdapter(articleAdapter);

		articleAdapter.notifyDataSetChanged();
	}

	@Override
	protected void afterGetCardLinkMore(Integer getCount) {
		super.afterGetCardLinkMore(getCount);

		// A fetch that returned no atoms marks the end, so getView stops asking for more.
		if (getCount <= 0) {
			setHasMoreData(false);
		} else {
			articleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Items are addressed only by position: getItem and getItemId return the position instead of
	 * the atom.
	 */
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

			// Prefetch rule: with 20 pages and minCards at 3, building page 17 (20 - 17 = 3)
			// starts a load, unless one is already running or the end was reached.
			if (isHasMoreData() && !isGettingMore()
					&& flipPageView.getAdapter().getCount() - position <= minCards) {
				getCardLinkMore();
			}

			// A recycled view is handed back to the base for release and a fresh view is always
			// built, so pages never reuse an old view.
			if (convertView != null) {
				releaseView(convertView);
			}

			final CardMetaAtom article = cardData.getAtom(position);
			return createView(article);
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
