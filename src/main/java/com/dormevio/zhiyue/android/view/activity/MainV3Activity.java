package com.dormevio.zhiyue.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.slidingmenu.lib.SlidingMenu;

/**
 * Main screen that pages through card atoms one at a time, loading more as the user nears the end.
 */
public class MainV3Activity extends BaseCardMainActivity implements
		FrameInterface_header_3btn {

	private static final int ARTICLE_STATUS_CHANGE = 1;

	private ViewPager viewPager;
	private ArticleAdapter articleAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class can find its views.
		setContentView(R.layout.main_v3);
		super.onCreate(savedInstanceState);

		init();
	}

	private void init() {
		viewPager = (ViewPager) findViewById(R.id.main_pic);
		getCardLinkNew(true, true);
	}

	@Override
	protected void beforeReloadPage() {
		if (viewPager != null) {
			// Detaches the old adapter so no stale pages stay in place during a reload.
			viewPager.setAdapter(null);
		}
	}

	@Override
	protected void beforeGetCardLinkNew() {
		super.beforeGetCardLinkNew();

		findViewById(R.id.no_item_msg).setVisibility(View.GONE);
	}

	@Override
	protected void afterGetCardLinkNew(CardLink cardLink, boolean fromMemory) {
		super.afterGetCardLinkNew(cardLink, fromMemory);

		// The sliding menu takes swipes anywhere only when there are no cards. With content, the
		// margin mode leaves horizontal swipes to the pager.
		if (cardLink != null && cardLink.size() != 0) {
			mainMenuController.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

			articleAdapter = new ArticleAdapter(cardLink);
			viewPager.setAdapter(articleAdapter);

			articleAdapter.notifyDataSetChanged();
		} else {
			mainMenuController.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}

	}

	@Override
	protected void afterGetCardLinkMore(Integer count) {
		super.afterGetCardLinkMore(count);

		// A count of zero or less means the server has no more cards, so further paging stops.
		if (count <= 0) {
			setHasMoreData(false);
			return;
		}

		articleAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ARTICLE_STATUS_CHANGE as request and result code refreshes pages that are already built.
		if (requestCode == ARTICLE_STATUS_CHANGE && resultCode == ARTICLE_STATUS_CHANGE) {
			if (articleAdapter != null) {
				articleAdapter.notifyDataSetChanged();
			}
		}
	}

	private class ArticleAdapter extends PagerAdapter {

		private CardLink cardData;

		public ArticleAdapter(CardLink cardData) {
			this.cardData = cardData;
		}

		@Override
		public int getCount() {
			return cardData.atomSize();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * viewPager instantiate item callback method
		 *
		 * @param container
		 * @param position
		 * @return article item view
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Prefetch rule: once minCards or fewer pages remain after this position, the next
			// batch is requested. This is skipped while a fetch is already running or no data is
			// left.
			if (MainV3Activity.this.isHasMoreData() && !MainV3Activity.this.isGettingMore()) {
				if (MainV3Activity.this.viewPager.getAdapter().getCount()
						- position <= MainV3Activity.this.minCards) {
					MainV3Activity.this.getCardLinkMore();
				}
			}

			CardMetaAtom article = cardData.getAtom(position);

			View view = MainV3Activity.this.createView(article);

			container.addView(view);
			return view;
		}

		/**
		 * viewPager destroy item callback method
		 *
		 * @param container
		 * @param position
		 * @param object
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			MainV3Activity.this.releaseView((View) object);
		}

	}
}
