/*
 * Holds one article's inherited metadata together with optional body content, statistics, note,
 * per-user stats and comments, and any of these may be null until filled in. Partial copies of the
 * same article are combined through merger, which is how ArticleMap folds a newly loaded copy into
 * the cached one. Image lookups go through the content's image map.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import com.dormevio.zhiyue.android.api.model.meta.ImageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Article extends ArticleMeta {
	ArticleContent content;

	ArticleStat stat;

	ArticleNote note;

	UserStat userStat;

	List<ArticleComment> comment;

	public void setUserStat(UserStat userStat) {
		this.userStat = userStat;
	}

	public UserStat getUserStat() {
		return userStat;
	}

	public List<ArticleComment> getComment() {
		return comment;
	}

	public ImageInfo getMainImageInfo() {
		return getImageInfo(getImageId());
	}

	/**
	 * Returns null when the id is null, when no content is loaded yet, or when the content has no
	 * image map; otherwise returns the map's entry, which may itself be null.
	 */
	public ImageInfo getImageInfo(String imageId) {
		if (imageId == null)
			return null;
		if (this.content != null) {
			HashMap<String, ImageInfo> images = this.content.getImages();
			if (images != null)
				return images.get(imageId);
		}
		return null;
	}

	public Article() {
	}

	public Article(String id, String title, long articleTime, String url,
			String shareText, String sourceName, String imageId) {
		super(id, title, articleTime, url, shareText, sourceName, imageId);
		// Only this constructor starts comments as an empty list; the no-arg constructor leaves it
		// null.
		this.comment = new ArrayList<ArticleComment>(0);
	}

	/**
	 * Overwrites each part only when the incoming article has it, so a partial update never erases
	 * data already held. When both sides have user stats, they are merged field by field instead
	 * of replaced.
	 */
	public void merger(Article article) {
		if (article.getContent() != null)
			this.content = article.getContent();
		if (article.getStat() != null) {
			this.stat = article.getStat();
		}
		if (article.getNote() != null) {
			this.note = article.getNote();
		}
		if (article.getComment() != null) {
			this.comment = article.getComment();
		}
		if (article.getUserStat() != null) {
			if (userStat == null)
				setUserStat(article.getUserStat());
			else {
				userStat.meger(article.getUserStat());
			}
		}
	}

	public void setComment(List<ArticleComment> comment) {
		this.comment = comment;
	}

	public void setContent(ArticleContent content) {
		this.content = content;
	}

	public void setStat(ArticleStat stat) {
		this.stat = stat;
	}

	public void setNote(ArticleNote note) {
		this.note = note;
	}

	public int getLikeCount() {
		// Zero when no statistics have been loaded.
		return stat == null ? 0 : stat.getLikeCount();
	}

	public ArticleContent getContent() {
		return content;
	}

	public ArticleStat getStat() {
		return stat;
	}

	public ArticleNote getNote() {
		return note;
	}

}
