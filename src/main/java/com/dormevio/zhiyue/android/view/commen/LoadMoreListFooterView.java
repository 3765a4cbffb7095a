package com.dormevio.zhiyue.android.view.commen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The footer of LoadMoreListView, inflated from a layout holding a load_more text and a
 * load_more_img progress bar. It shows "load more", loading, "no more", or nothing when the list
 * has no data, which is also its state until the first load ends.
 */
public class LoadMoreListFooterView {

	final View routeView;
	final TextView loadMore;
	final ProgressBar progressBar;
	boolean loading;

	public LoadMoreListFooterView(Context context, int layoutRes, ViewGroup root) {
		// With a non-null root, inflate attaches the layout and returns root, so routeView is root
		// itself and a click anywhere on it reaches the listener.
		routeView = LayoutInflater.from(context).inflate(layoutRes, root);
		loadMore = (TextView) routeView.findViewById(R.id.load_more);
		progressBar = (ProgressBar) routeView.findViewById(R.id.load_more_img);
		setNoData();
	}

	public View getRouteView() {
		return routeView;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		routeView.setOnClickListener(onClickListener);
	}

	public boolean isLoading() {
		return loading;
	}

	public void setMore() {
		show(R.string.load_more, false);
	}

	public void setLoadingMore() {
		// 0 means no text, so only the progress bar shows.
		show(0, true);
	}

	public void setNoMoreData() {
		show(R.string.no_more, false);
	}

	public void setNoData() {
		show(0, false);
	}

	/** Shows the text (none when 0) or the progress bar. */
	private void show(int textRes, boolean loading) {
		// loading is true only while the progress bar shows, so isLoading lets a caller skip a
		// second load.
		this.loading = loading;
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		// Hiding keeps the old text; only its visibility changes.
		if (textRes != 0) {
			loadMore.setText(textRes);
		}
		loadMore.setVisibility(textRes != 0 ? View.VISIBLE : View.GONE);
	}
}
