/*
 * Mutable bean holding four int counters for views, likes, shares and comments, each zero until
 * set; ContribBvo carries one as its stat, beside its own like and commented fields.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleStatBvo {

	private int views;
	private int likes;
	private int shares;
	private int comments;

	public ArticleStatBvo() {
	}

	public int getViews() {
		return views;
	}

	public void setViews(int views) {
		this.views = views;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getShares() {
		return shares;
	}

	public void setShares(int shares) {
		this.shares = shares;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

}
