/*
 * Stand-in for com.slidingmenu.lib.SlidingMenu, a library no package registry serves. Written from
 * the app's own calls only: a menu view beside the activity's content that opens, closes and
 * toggles, by code or by a horizontal swipe. No animation, shadow or fade is drawn.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** The menu lies left of the content, which moves right to show it. */
	public static final int LEFT = 0;
	/** The menu lies right of the content. */
	public static final int RIGHT = 1;

	/** attachToActivity takes only the activity's content view. */
	public static final int SLIDING_CONTENT = 1;

	/** A swipe opens the menu only when it starts at the content's edge next to the menu. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A swipe anywhere on the content opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int MARGIN_DP = 32;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	private View menu;
	private View content;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset = 0;
	private int behindWidth = -1;
	private boolean slidingEnabled = true;
	private boolean menuShowing = false;
	private OnOpenListener onOpenListener;
	private OnOpenedListener onOpenedListener;

	private final int touchSlop;
	private final int margin;
	private float downX;
	private float downY;
	private boolean tracking;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setMode(int mode) {
		// Any mode but LEFT lays the menu out as RIGHT in this stub; SlidingMenu also has
		// LEFT_RIGHT, with a menu on each side.
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	/** No shadow is drawn. */
	public void setShadowWidthRes(int resId) {
	}

	/** No shadow is drawn. */
	public void setShadowDrawable(int resId) {
	}

	/** No fade is drawn. */
	public void setFadeDegree(float degree) {
	}

	/** The menu takes the width less this offset, the content staying visible in the offset. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		behindWidth = -1;
		requestLayout();
	}

	public void setBehindWidthRes(int resId) {
		behindWidth = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setSlidingEnabled(boolean enabled) {
		this.slidingEnabled = enabled;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		this.onOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		this.onOpenedListener = listener;
	}

	/** Puts this view in the activity in place of its content view, and holds that view as the content. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored in this stub, so every style moves the content view; SlidingMenu
		// wraps the whole window for SLIDING_WINDOW.
		ViewGroup parent = activity.findViewById(android.R.id.content);
		View child = parent.getChildAt(0);
		if (child != null) {
			parent.removeView(child);
			content = child;
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		parent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, this, false));
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		menu.setVisibility(menuShowing ? VISIBLE : GONE);
		// Index 0: the menu lies behind the content.
		addView(menu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		if (menuShowing) {
			return;
		}
		menuShowing = true;
		if (onOpenListener != null) {
			onOpenListener.onOpen();
		}
		if (menu != null) {
			menu.setVisibility(VISIBLE);
		}
		placeContent();
		// Called right after onOpen in this stub, as nothing is animated; SlidingMenu calls it
		// once the opening animation ends.
		if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	private void showContent() {
		menuShowing = false;
		if (menu != null) {
			menu.setVisibility(GONE);
		}
		placeContent();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (menu != null) {
			LayoutParams lp = (LayoutParams) menu.getLayoutParams();
			lp.width = behindWidth >= 0 ? behindWidth : MeasureSpec.getSize(widthMeasureSpec) - behindOffset;
			lp.gravity = mode == LEFT ? Gravity.LEFT : Gravity.RIGHT;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	/** Moves the content aside by the menu's width while the menu shows. */
	private void placeContent() {
		if (content != null) {
			int shift = menuShowing && menu != null ? menu.getWidth() : 0;
			content.setTranslationX(mode == LEFT ? shift : -shift);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			// A touch on the content beside the open menu is the menu's: it closes it.
			return tracking && menuShowing;
		case MotionEvent.ACTION_MOVE:
			float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
			return tracking && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			return tracking;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				float dx = (ev.getX() - downX) * (mode == LEFT ? 1 : -1);
				if (menuShowing) {
					showContent();
				} else if (dx > touchSlop) {
					showMenu();
				}
			}
			tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			return true;
		}
		return tracking;
	}

	private void startTracking(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		int menuWidth = menu != null ? menu.getWidth() : 0;
		if (menuShowing) {
			tracking = mode == LEFT ? downX >= menuWidth : downX <= getWidth() - menuWidth;
		} else {
			boolean atEdge = mode == LEFT ? downX <= margin : downX >= getWidth() - margin;
			tracking = slidingEnabled && menu != null && (touchModeAbove == TOUCHMODE_FULLSCREEN
					|| touchModeAbove == TOUCHMODE_MARGIN && atEdge);
		}
	}
}
