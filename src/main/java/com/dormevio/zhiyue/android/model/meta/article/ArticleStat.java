/*
 * Holds four counters for an article. Views and shares have no setters, while likes and comments
 * can be changed in place through setters.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * Counts of views, likes, shares and comments of an article.
 */
public class ArticleStat {

	int viewCount;
	int likeCount;
	int shareCount;
	int commentCount;

	/**
	 * All four counts start at 0.
	 */
	public ArticleStat() {
	}

	public ArticleStat(int viewCount, int likeCount, int shareCount,
			int commentCount) {
		this.viewCount = viewCount;
		this.likeCount = likeCount;
		this.shareCount = shareCount;
		this.commentCount = commentCount;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getShareCount() {
		return shareCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	/**
	 * The value is stored as given, with no range check, so a negative count is kept.
	 */
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

}
