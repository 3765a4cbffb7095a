/*
 * Stand-in for com.aphidmobile.flip.FlipViewController (the FlipView library), which no package
 * registry serves. Written from the app's own calls only. The OpenGL page-flip renderer is not
 * rebuilt: this view shows one adapter page at a time and flips to the next or previous page, on a
 * vertical swipe or by code, telling its ViewFlipListener.
 */
package com.aphidmobile.flip;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public class FlipViewController extends FrameLayout {

	public interface ViewFlipListener {
		void onViewFlipped(View view, int position);
	}

	private BaseAdapter adapter;
	private View page;
	private int position;
	private ViewFlipListener onViewFlipListener;

	private final int touchSlop;
	private float downX;
	private float downY;

	/** A change of the data rebuilds the page shown, or the last one when the data shrank. */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage(Math.min(position, adapter.getCount() - 1));
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public FlipViewController(Context context) {
		this(context, null);
	}

	public FlipViewController(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The pages are live views, no bitmaps of them are made. */
	public void setAnimationBitmapFormat(Bitmap.Config format) {
	}

	public void setOnViewFlipListener(ViewFlipListener listener) {
		this.onViewFlipListener = listener;
	}

	/** Shows the adapter's first page; null empties the view. */
	public void setAdapter(BaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		showPage(0);
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	/** The page shown is a live view and draws itself; it is only invalidated. */
	public void refreshPage(int position) {
		if (page != null && position == this.position) {
			page.invalidate();
		}
	}

	private void flipNext() {
		setSelection(position + 1);
	}

	private void flipPrevious() {
		setSelection(position - 1);
	}

	/** Flips to the page at position, if the adapter has it, and tells the listener. */
	private void setSelection(int position) {
		if (adapter == null || position < 0 || position >= adapter.getCount() || position == this.position) {
			return;
		}
		showPage(position);
		// The listener hears at once in this stub, since nothing is animated; the library tells it
		// only when the flip animation has ended.
		if (onViewFlipListener != null) {
			onViewFlipListener.onViewFlipped(page, position);
		}
	}

	/** Builds the page at position from the adapter, handing it the old page to reuse. */
	private void showPage(int position) {
		View old = page;
		this.position = Math.max(position, 0);
		page = adapter != null && position >= 0 && position < adapter.getCount()
				? adapter.getView(position, old, this) : null;
		if (old != page) {
			if (old != null) {
				removeView(old);
			}
			if (page != null) {
				addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return isFlipSwipe(ev);
		}
		return false;
	}

	/** An upward swipe flips to the next page, a downward one to the previous page. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (isFlipSwipe(ev)) {
				if (ev.getY() < downY) {
					flipNext();
				} else {
					flipPrevious();
				}
			}
			break;
		}
		return true;
	}

	private boolean isFlipSwipe(MotionEvent ev) {
		float dy = Math.abs(ev.getY() - downY);
		return dy > touchSlop && dy > Math.abs(ev.getX() - downX);
	}
}
