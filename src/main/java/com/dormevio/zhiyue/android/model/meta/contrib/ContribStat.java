/*
 * Gives a contribution the same four counters and setters as an article, adding no state.
 */
package com.dormevio.zhiyue.android.model.meta.contrib;

import com.dormevio.zhiyue.android.model.meta.article.ArticleStat;

/**
 * Counts of a contribution.
 */
public class ContribStat extends ArticleStat {

	public ContribStat(int viewCount, int likeCount, int shareCount,
			int commentCount) {
		super(viewCount, likeCount, shareCount, commentCount);
	}

}
