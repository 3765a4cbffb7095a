/*
 * Loads avatars for the rows the scroll listener reports as visible. It reads each comment from
 * the adapter and the image view from the row's holder, and skips comments without an avatar id.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.view.View;

import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

public class CommentListImageLoader extends ListImageLoader {

	final CommentListAdapter adapter;

	public CommentListImageLoader(CommentListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected void loadImage(int position, View container) {
		CommonListItemView itemView = (CommonListItemView) container.getTag();
		ArticleComment comment = (ArticleComment) adapter.getItem(position);
		if (comment.getUserImageId() != null && comment.getUserImageId().length() > 0) {
			adapter.loadImage(comment.getUserImageId(), itemView.getImageView());
		}
	}

}
