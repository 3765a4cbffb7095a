/*
 * Holds an article's list data in plain fields. The full constructor sets them all, and the empty
 * constructor leaves them at their defaults. Only imageId has a setter, so the other fields keep
 * their values after construction.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * The list-level data of an article; articleTime is in milliseconds.
 */
public class ArticleMeta {

	String id;
	String title;
	long articleTime;
	String url;
	String shareText;
	String sourceName;
	String imageId;

	/**
	 * Every string field starts null and articleTime starts at 0.
	 */
	public ArticleMeta() {
	}

	public ArticleMeta(String id, String title, long articleTime, String url,
			String shareText, String sourceName, String imageId) {
		this.id = id;
		this.title = title;
		this.articleTime = articleTime;
		this.url = url;
		this.shareText = shareText;
		this.sourceName = sourceName;
		this.imageId = imageId;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public long getArticleTime() {
		return articleTime;
	}

	public String getUrl() {
		return url;
	}

	public String getShareText() {
		return shareText;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getImageId() {
		return imageId;
	}

	/**
	 * Replaces the image id in place, so any holder of this instance sees the new value.
	 */
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

}
