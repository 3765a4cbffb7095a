package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;

/**
 * The "load more" footer of a paged list: a load_more text to tap and a load_more_img progress
 * bar shown while the next page loads.
 */
public class CommentListFooter {
	final View footer;
	final TextView loadMore;
	final ProgressBar progressBar;

	public CommentListFooter(View footer) {
		this.footer = footer;
		// Starts ready to tap, with the text shown and the progress bar hidden.
		this.footer.setVisibility(View.VISIBLE);
		loadMore = (TextView) footer.findViewById(R.id.load_more);
		loadMore.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) footer.findViewById(R.id.load_more_img);
		progressBar.setVisibility(View.GONE);
	}

	public void setLoading() {
		// Shows the footer again in case an earlier finishLoad(false) hid it.
		footer.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		loadMore.setVisibility(View.GONE);
	}

	/** Ends the loading state; without more pages the footer is hidden. */
	public void finishLoad(boolean hasMore) {
		progressBar.setVisibility(View.GONE);
		if (hasMore) {
			footer.setVisibility(View.VISIBLE);
			loadMore.setVisibility(View.VISIBLE);
		} else {
			loadMore.setVisibility(View.GONE);
			// GONE takes the footer out of the layout, so the list ends with nothing below it.
			footer.setVisibility(View.GONE);
		}
	}

	public View getFooter() {
		return footer;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		// Only the text takes the click, and it is hidden while loading, so a tap cannot start a
		// second load.
		loadMore.setOnClickListener(onClickListener);
	}
}
