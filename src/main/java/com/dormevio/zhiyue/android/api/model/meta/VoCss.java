package com.dormevio.zhiyue.android.api.model.meta;

/**
 * Css of the app; article is the css text of the article page.
 */
public class VoCss {

	/**
	 * Null until set, so callers have to handle a missing article css.
	 */
	private String article;

	public VoCss() {
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

}
