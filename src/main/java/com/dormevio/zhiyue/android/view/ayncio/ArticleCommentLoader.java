/*
 * Loads article comments through the model's clip manager on a background thread. The resulting
 * list goes to an optional callback on the UI thread. The next value is passed unchanged to
 * getArticleComment.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;

import java.util.List;

import org.apache.http.HttpException;

public class ArticleCommentLoader extends AsyncTask<Void, Void, List<ArticleComment>> {

	public interface Callback{
		public void handle(List<ArticleComment> comments);
	}
	
	Callback callback;
	final ZhiyueModel zhiyueModel;
	final String articleId;
	final String next;
	
	public ArticleCommentLoader(ZhiyueModel zhiyueModel, String articleId,
			String next) {
		super();
		this.zhiyueModel = zhiyueModel;
		this.articleId = articleId;
		this.next = next;
	}

	public ArticleCommentLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}
	
	@Override
	protected List<ArticleComment> doInBackground(Void... params) {
		try {
			return zhiyueModel.getClipManager().getArticleComment(this.articleId, this.next);
		} catch (DataParserException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		// Both exceptions only print a stack trace and fall through to here, so the callback sees
		// null for a failed load.
		return null;
	}
	
	@Override
	protected void onPostExecute(List<ArticleComment> comments) {
		super.onPostExecute(comments);
		if (callback != null) {
			callback.handle(comments);
		}
	}
}
