/*
 * Bean for one page of a user's feed items plus a next string; UserFeedProvider parses, caches and
 * returns it.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class VoUserFeeds {

	private List<FeedItemBvo> items;
	private String next;

	public VoUserFeeds() {
	}

	public List<FeedItemBvo> getItems() {
		return items;
	}

	public void setItems(List<FeedItemBvo> items) {
		this.items = items;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

}
