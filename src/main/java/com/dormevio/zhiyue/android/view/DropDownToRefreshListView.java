package com.dormevio.zhiyue.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.utils.Log;

/**
 * 刷新 listview
 * <p/>
 * 顶部向下拉刷新的 listview，需要配置 onRefreshListener 回调
 * <br/>
 * onRefreshListener.onRefresh() 方法中调用 onRefreshComplete() 方法以通知刷新结束
 */
public class DropDownToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新时可下拉的最大高度 */
	private static final int REFRESH_VIEW_MAX_TOP_PADDING = 100;
	/** 触控移动时候的变化比例 */
	private static final int CHANGE_RATIO = 3;

	private OnScrollListener mOnScrollListener; // 本 listview 通知的滚动回调

	private LinearLayout mRefreshViewLayout; // 刷新控件顶层
	private TextView mRefreshTitle; // 刷新的标题

	/** 刷新控件的原始高度 */
	private int mRefreshViewOriginalHeight;
	/** 用户开始点击动作时的时间戳 */
	private long mActionDownTime;
	/** 用户开始点击动作时 y 位置 */
	private float mActionDownPointY;
	/** 当前拉动刷新状态 */
	private RefreshStatus mCurrentRefreshState;
	/** 当前的滚动状态 */
	private int mCurrentScrollState;
	/** 存储对应 listView 的 Adapter */
	private ListAdapter mAdapter;

	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		// 当数据经过刷新时发生
		public void onRefresh();
	}

	private enum RefreshStatus {
		/** 初始下拉刷新状态 */
		INIT_TO_REFRESH,
		/** 正在下拉刷新 */
		DROP_DOWN_TO_REFRESH,
		/** 释放刷新状态 */
		RELEASE_TO_REFRESH,
		/** 正在刷新中 */
		REFRESHING;
	}

	/**
	 * Built during field initialisation, before any constructor body runs, so it relies on
	 * getContext() being set by the super constructor.
	 */
	private GestureDetector gestureDetector = new GestureDetector(getContext(), new InternalGestureListener());

	public DropDownToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRefreshViewLayout = (LinearLayout) inflater.inflate(
				R.layout.in_refresh_list, this, false);
		addHeaderView(mRefreshViewLayout);

		mRefreshTitle = (TextView) mRefreshViewLayout
				.findViewById(R.id.refresh_title);
		setStatusInitToRefresh();

		// 设置滚动监听者为本 listview，用以监听滚动状态的变化
		super.setOnScrollListener(this);
		// The header is measured before layout so its height is known, then hidden by a top
		// padding of minus that height.
		measureView(mRefreshViewLayout);
		mRefreshViewOriginalHeight = mRefreshViewLayout.getMeasuredHeight();
		hideRefreshView();
	}

	public void hideRefreshView() {
		setTopPadding(-mRefreshViewOriginalHeight);
	}

	private void setTopPadding(int padding) {
		mRefreshViewLayout.setPadding(mRefreshViewLayout.getPaddingLeft(),
				padding, mRefreshViewLayout.getPaddingRight(),
				mRefreshViewLayout.getPaddingBottom());
	}

	/**
	 * Overridden so outside code cannot replace this list as the real scroll listener; the given
	 * listener only receives forwarded calls.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 传递触控事件到手势检测器
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The list always handles the event first; its result is returned even when the gesture
		// detector also acts on it.
		boolean eventResult = super.onTouchEvent(event);
		boolean detectorResult = gestureDetector.onTouchEvent(event);
		// 如果手势检测不处理，则看动作是否是 UP 事件
		if (!detectorResult && event.getAction() == MotionEvent.ACTION_UP) {
			actionUp();
		}
		return eventResult;
	}

	/**
	 * 手指抬起事件，
	 * <br/>
	 * 视图当前的状态决定手指抬起后的事件
	 *
	 * @return 是否已处理完该事件
	 */
	private boolean actionUp() {
		// 显示滚动条
		if (!isVerticalScrollBarEnabled()) {
			setVerticalScrollBarEnabled(true);
		}
		// 只有在数据的第一项可见且当前不是正在刷新状态
		if (getFirstVisiblePosition() == 0 && mCurrentRefreshState != RefreshStatus.REFRESHING) {
			switch (mCurrentRefreshState) {
			case RELEASE_TO_REFRESH:

				// This enters REFRESHING only when a refresh listener is set; without one the
				// state stays RELEASE_TO_REFRESH.
				onRefresh();
				return true;
			case DROP_DOWN_TO_REFRESH:
				setStatusInitToRefresh();
				hideRefreshView();
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * 监听数据的滚动，且只有在数据滚动时候可见的第一个项为 0 时触发
	 * <br/>
	 * <p/>
	 * 根据 view 顶部与头部 view 的底部的距离，决定当前拉刷新的状态
	 *
	 * @param firstVisibleItem 第一个可见的项
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 必须滚动数据时候，且数据不是在正在刷新的状态，且可见的第一个项为 0
		if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
				&& mCurrentRefreshState != RefreshStatus.REFRESHING
				&& firstVisibleItem == 0) {
			// 如果该 view 顶部与头部的底部距离（该值大于0）大于等于数据状态改变阀值
			if (mRefreshViewLayout.getBottom() >= getDropDownAndRefreshStatusChangeThreshold()) {
				setStatusReleaseToRefresh();
			}
			// 否则该 view 顶部与头部的底部距离（该值大于0）小于数据状态改变阀值
			else if (mRefreshViewLayout.getBottom() < getDropDownAndRefreshStatusChangeThreshold()) {
				setStatusDropDownToRefresh();
			}
		}
		// 如果数据在惯性滚动，且可见的第一项为 0，且不是在拉动刷新
		// 则立即隐藏头部
		if (mCurrentScrollState == SCROLL_STATE_FLING
				&& firstVisibleItem == 0
				&& mCurrentRefreshState != RefreshStatus.REFRESHING) {
			hideRefreshView();
		}
		// OnScroolListener 回调
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 获取頭部下拉状态切换到释放刷新状态的阈值
	 * <br/>
	 * <p/>
	 * 如果 View 上边到屏幕上边的距离在该阈值与头部上边之间，则不改变状态（还是下拉刷新状态）
	 * <br/>
	 * 否则到释放刷新状态
	 * <p/>
	 * 该阈值大小为：headerRefreshViewHeight + getPaddingBottom() * 2
	 */
	private int getDropDownAndRefreshStatusChangeThreshold() {
		// The threshold is the header height plus twice its bottom padding.
		return mRefreshViewOriginalHeight + mRefreshViewLayout.getPaddingBottom() * 2;
	}

	/**
	 * ListView 滚动状态改变时发生
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mCurrentScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 开始刷新
	 */
	public void onRefreshBegin() {
		setStatusRefreshing();
	}

	/**
	 * 进入刷新状态并通知刷新回调
	 */
	public void onRefresh() {
		if (mOnRefreshListener != null) {
			onRefreshBegin();
			mOnRefreshListener.onRefresh();
		}
	}

	public void onRefreshComplete(CharSequence lastUpdated) {
		setLastUpdatedText(lastUpdated);
		onRefreshComplete();
	}

	/**
	 * 刷新完毕时，状态初始化，并隐藏头部刷新视图
	 */
	public void onRefreshComplete() {
		setStatusInitToRefresh();
		// 拉动头部的位置大于 0 说明头部现在可见，将它隐藏
		if (mRefreshViewLayout.getBottom() > 0) {
			hideRefreshView();
			// 强制重绘
			invalidateViews();
		}
	}

	/**
	 * Empty, so the text passed to onRefreshComplete(CharSequence) is not shown.
	 */
	public void setLastUpdatedText(CharSequence text) {
	}

	private void setStatusInitToRefresh() {
		// Each status setter does nothing when the state is already set, so repeated scroll
		// callbacks do not reset the text.
		if (mCurrentRefreshState != RefreshStatus.INIT_TO_REFRESH) {
			mRefreshTitle.setText(R.string.drop_down_to_refresh_list_pull_tips);
			mCurrentRefreshState = RefreshStatus.INIT_TO_REFRESH;
		}
	}

	private void setStatusDropDownToRefresh() {
		if (mCurrentRefreshState != RefreshStatus.DROP_DOWN_TO_REFRESH) {
			mRefreshTitle.setText(R.string.drop_down_to_refresh_list_pull_tips);
			// The scroll bar is turned off here only when the vertical fading edge is enabled;
			// actionUp turns it back on.
			if (isVerticalFadingEdgeEnabled()) {
				setVerticalScrollBarEnabled(false);
			}
			mCurrentRefreshState = RefreshStatus.DROP_DOWN_TO_REFRESH;
		}
	}

	private void setStatusReleaseToRefresh() {
		if (mCurrentRefreshState != RefreshStatus.RELEASE_TO_REFRESH) {
			mRefreshTitle.setText(R.string.drop_down_to_refresh_list_release_tips);
			mCurrentRefreshState = RefreshStatus.RELEASE_TO_REFRESH;
		}
	}

	private void setStatusRefreshing() {
		if (mCurrentRefreshState != RefreshStatus.REFRESHING) {
			// While refreshing, the top padding equals the bottom padding so the whole header
			// stays visible.
			mRefreshViewLayout.setPadding(mRefreshViewLayout.getPaddingLeft(),
					mRefreshViewLayout.getPaddingBottom(),
					mRefreshViewLayout.getPaddingRight(),
					mRefreshViewLayout.getPaddingBottom());
			mRefreshTitle.setText(R.string.drop_down_to_refresh_list_refreshing_tips);
			mCurrentRefreshState = RefreshStatus.REFRESHING;
			// Jumps to the header row so the refreshing prompt is on screen.
			setSelection(0);
		}
	}

	/**
	 * 计算头部刷新视图的宽高，使得头部刷新视图满足 ListView 的尺寸设定
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured with no parent size, and a height of zero or less falls back to
		// UNSPECIFIED so wrap_content gets its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public boolean isRefreshing() {
		return mCurrentRefreshState == RefreshStatus.REFRESHING;
	}

	private class InternalGestureListener implements GestureDetector.OnGestureListener {

		/**
		 * This is -1 until the first down event; it is stored but not read elsewhere in this
		 * class.
		 */
		private float firstDownY = -1;

		@Override
		public boolean onDown(MotionEvent e) {
			firstDownY = e.getY();
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		/**
		 * 触控滚动
		 * <br/>
		 * <p/>
		 * 根据滚动距离调整头部刷新视图的顶部内边距
		 * <p/>
		 * 偏移范围限定在 -原始高度 到 REFRESH_VIEW_MAX_TOP_PADDING 之间
		 *
		 * @param e1        the first down motion event that started the scrolling.
		 * @param e2        the move motion event that triggered the current onScroll.
		 * @param distanceX the distance along the X axis that has been scrolled since the last
		 *                  call to onScroll. This is NOT the distance between {@code e1}
		 *                  and {@code e2}.
		 * @param distanceY the distance along the Y axis that has been scrolled since the last
		 *                  call to onScroll. This is NOT the distance between {@code e1}
		 *                  and {@code e2}.
		 * @return true
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// 偏移距离
			int topPadding = mRefreshViewLayout.getPaddingTop()
					- (int) distanceY;
			Log.i("test", "topPadding=" + topPadding);
			// Moves outside the range are ignored rather than clamped, so a fast drag can stop the
			// header short of either limit. The header moves only while it is on screen.
			if (getFirstVisiblePosition() == 0 && -mRefreshViewOriginalHeight <= topPadding
					&& topPadding <= REFRESH_VIEW_MAX_TOP_PADDING) {
				setTopPadding(topPadding);
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}
	}
}
