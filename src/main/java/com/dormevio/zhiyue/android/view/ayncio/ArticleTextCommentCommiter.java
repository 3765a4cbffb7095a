/*
 * Posts a text comment on an article, with a share flag, through the model off the UI thread. The
 * model's ActionMessage is then handed to the callback together with the original text, so the
 * callback has the comment without keeping it elsewhere.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

public class ArticleTextCommentCommiter extends AsyncTask<Void, Void, ActionMessage> {

	public interface Callback{
		public void handle(ActionMessage result, String comment);
	}

	Callback callback;
	final ZhiyueModel zhiyueModel;
	final String text;
	final boolean share;
	final String articleId;
	
	public ArticleTextCommentCommiter(ZhiyueModel zhiyueModel, String articleId,
			String text, boolean share) {
		super();
		this.zhiyueModel = zhiyueModel;
		this.text = text;
		this.share = share;
		this.articleId = articleId;
	}

	public ArticleTextCommentCommiter setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}
	
	@Override
	protected ActionMessage doInBackground(Void... params) {
		try {
			return this.zhiyueModel.commentArticle(articleId, text, share);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		// Reached only after an HttpException or a DataParserException; the callback then gets
		// null.
		return null;
	}
	
	@Override
	protected void onPostExecute(ActionMessage actionMessage) {
		super.onPostExecute(actionMessage);
		if (callback != null) {
			// The text is passed whether or not actionMessage is null.
			callback.handle(actionMessage, text);
		}
	}
}
