/*
 * Subclass of ArticleWithNoteBvo adding no members; ClipItemPage lists these.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoArticleDetail extends ArticleWithNoteBvo {


	public VoArticleDetail() {
	}

}
