package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.model.meta.VoArticleDetail;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.json.JsonParser;

import org.apache.http.HttpException;

/**
 * Fetches an article's JSON by id (for a push or an intent), and parses such JSON back.
 */
public class ArticleInfoLoader {

	private static final String TAG = "ArticleInfoLoader";

	final ZhiyueModel zhiyueModel;

	public ArticleInfoLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/** Null when the article cannot be fetched. */
	public String getArticleJson(String articleId) {
		// Network and parse failures are logged and turned into null, so callers only have to
		// check for null.
		try {
			return zhiyueModel.getArticleDetailJSONFromId(articleId);
		} catch (HttpException e) {
			Log.e(TAG, "get article " + articleId, e);
		} catch (DataParserException e) {
			Log.e(TAG, "get article " + articleId, e);
		}
		return null;
	}

	public VoArticleDetail loadArticle(String json) throws DataParserException {
		// Unlike getArticleJson, a parse failure here is thrown to the caller.
		return JsonParser.getValueEx(json, VoArticleDetail.class);
	}
}
