package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

/**
 * Tells the server that the user read an article, found through the given source (type "c" and a
 * clip id); the outcome is not reported.
 */
public class ViewArticleCommiter extends AsyncTask<Void, Void, Boolean> {

	final String type;
	final String source;
	final String articleId;
	final ZhiyueModel zhiyueModel;

	public ViewArticleCommiter(String type, String source, String articleId,
			ZhiyueModel zhiyueModel) {
		super();
		this.type = type;
		this.source = source;
		this.articleId = articleId;
		this.zhiyueModel = zhiyueModel;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Only HttpException and DataParserException are caught, and either gives false. This
			// class does not override onPostExecute, so only a caller using get() sees the result.
			return zhiyueModel.viewArticle(type, source, articleId);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		}
		return false;
	}
}
