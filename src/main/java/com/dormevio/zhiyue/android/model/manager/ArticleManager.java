/*
 * Keeps articles by id in an ArticleMap created with 100. The builders, clip managers and comment
 * manager share this store. setUserLiked changes both the user's like state and the article's like
 * counter.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.model.meta.article.Article;
import com.dormevio.zhiyue.android.model.meta.article.ArticleMap;
import com.dormevio.zhiyue.android.model.meta.article.UserStat;

import java.util.Collection;

public class ArticleManager {

	ArticleMap articles = new ArticleMap(100);

	final ZhiyueApi api;

	public ArticleManager(ZhiyueApi api) {
		this.api = api;
	}

	/*
	 * Any method.
	 */

	public Article get(String articleId) {
		return articles.get(articleId);
	}

	public void remove(Collection<String> articleIds) {
		articles.remove(articleIds);
	}

	public void remove(String articleId) {
		articles.remove(articleId);
	}

	public Article put(Article article) {
		// Returns whatever ArticleMap.put returns, and CardMetaBuilder keeps using that result
		// instead of its argument.
		return articles.put(article);
	}

	/**
	 * A like value of 1 means liked. Changing from 0 to 1 adds one to the count, and from 1 to 0
	 * subtracts one and returns true; from 1 to 1 the count is unchanged. Unknown ids return
	 * false.
	 */
	public boolean setUserLiked(String articleId, int newLike) {

		boolean cancel = false;

		Article article = this.get(articleId);
		if (article != null) {
			UserStat userStat = article.getUserStat();
			int oldLike = userStat.getLiked();

			userStat.setLiked(newLike);

			int likeCount = article.getStat().getLikeCount();
			if (newLike == 1)
				likeCount++;
			if (oldLike == 1) {
				likeCount--;
				if (newLike == 0)
					cancel = true;
			}
			article.getStat().setLikeCount(likeCount);
		}

		return cancel;
	}

}
