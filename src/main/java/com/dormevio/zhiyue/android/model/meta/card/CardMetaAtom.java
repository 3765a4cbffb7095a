/*
 * Pairs an article with an optional clip for display in a card and exposes article fields and
 * counts through it. The article-based getters assume an article is set. Missing statistics count
 * as zero, and a missing clip gives an empty name.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleNote;
import com.dormevio.zhiyue.android.model.meta.clip.Clip;

public class CardMetaAtom {

	Article article;

	Clip clip;

	public CardMetaAtom() {

	}

	public CardMetaAtom(Article article, Clip clip) {
		this.article = article;
		this.clip = clip;
	}

	public Article getArticle() {
		return article;
	}

	public Clip getClip() {
		return clip;
	}

	public String getArticleId() {
		return article.getId();
	}

	public String getArticleTitle() {
		return article.getTitle();
	}

	public String getSourceName() {
		return article.getSourceName();
	}

	public int getLikeCount() {
		return article.getLikeCount();
	}

	public int getCommentCount() {
		return article.getStat() == null ? 0 : article.getStat()
				.getCommentCount();
	}

	/**
	 * Likes plus comments; for example, 5 likes and 3 comments give 8.
	 */
	public int getHotCount() {
		return getLikeCount() + getCommentCount();
	}

	public ArticleNote getNote() {
		return article.getNote();
	}

	public String getClipName() {
		return clip == null ? "" : clip.getName();
	}

}
