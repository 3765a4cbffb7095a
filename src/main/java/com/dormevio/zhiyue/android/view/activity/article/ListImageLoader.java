/*
 * Defers list image loading until scrolling stops. onScroll keeps the current visible range, and
 * on the idle state each position in it is passed with its row view to the subclass's loadImage.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public abstract class ListImageLoader implements AbsListView.OnScrollListener,
		View.OnTouchListener {

	private int	beginPosition;
	private int	endPosition;
	private int	scrollState;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		beginPosition = firstVisibleItem;
		// For example, first 10, 5 visible and 12 rows gives an end of 15, which is clamped to 12.
		endPosition = beginPosition + visibleItemCount;

		// The end index is exclusive, so it is clamped to the row count.
		if (endPosition >= totalItemCount) {
			endPosition = totalItemCount;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			/**
			 * 当停止滚动时，加载此时ListView界面可见的图片
			 */
			for (int i = beginPosition; i < endPosition; i++) {
				// child views are indexed relative to the first visible item
				View v = view.getChildAt(i - beginPosition);
				loadImage(i, v);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every path returns false, so touches always pass on to the list.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
				return false;
			}
		}

		return false;
	}

	protected abstract void loadImage(int position, View container);
}
