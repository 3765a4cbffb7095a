/*
 * Bean wrapping search results; only the article section, a VoArticleSearchResult, is held here.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoSearchResult {

	private VoArticleSearchResult article;

	public VoSearchResult() {
	}

	public VoArticleSearchResult getArticle() {
		return article;
	}

	public void setArticle(VoArticleSearchResult article) {
		this.article = article;
	}

}
