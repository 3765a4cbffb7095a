/*
 * Bean pairing one article with a ClipInfo; VoUserFeeds and VoArticleSearchResult hold lists of
 * these.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class FeedItemBvo {

	private ArticleWithNoteBvo article;
	private ClipInfo clip;

	public FeedItemBvo() {
	}

	public ArticleWithNoteBvo getArticle() {
		return article;
	}

	public void setArticle(ArticleWithNoteBvo article) {
		this.article = article;
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

}
