/*
 * Bean for the article part of a search result: matching feed items and an int count.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class VoArticleSearchResult {

	private List<FeedItemBvo> items;
	/**
	 * Kept apart from items; nothing here ties it to items.size().
	 */
	private int count;

	public VoArticleSearchResult() {
	}

	public List<FeedItemBvo> getItems() {
		return items;
	}

	public void setItems(List<FeedItemBvo> items) {
		this.items = items;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
