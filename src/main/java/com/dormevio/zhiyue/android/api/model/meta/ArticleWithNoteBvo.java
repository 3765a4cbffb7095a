/*
 * Subclass of ArticleBvo that adds no members; VoArticleDetail extends it further.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ArticleWithNoteBvo extends ArticleBvo {


	public ArticleWithNoteBvo() {
	}

}
