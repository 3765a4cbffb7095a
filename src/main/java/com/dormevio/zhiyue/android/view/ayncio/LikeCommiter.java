/*
 * Sends like, dislike or reset for an article depending on the value of like (1, -1 or 0). An
 * integer code goes to the callback: the model's return value on success, -2 on
 * DataParserException, -1 on HttpException, and -3 when like matches no case. The share flag is
 * used only for the like call.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

public class LikeCommiter extends AsyncTask<Void, Void, Integer>{

	public interface Callbak{
		public void handle(Integer resultCode );
	}	
	Callbak callbak;
	final String articleId;
	final int like;
	final boolean share;
	final ZhiyueModel zhiyueModel;
	
	public LikeCommiter(String articleId, int like, boolean share,
			ZhiyueModel zhiyueModel) {
		super();
		this.articleId = articleId;
		this.like = like;
		this.share = share;
		this.zhiyueModel = zhiyueModel;
	}


	public LikeCommiter setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}


	@Override
	protected Integer doInBackground(Void... params) {
		// -3 for an unknown like value
		Integer message = -3;
		try {
			// For example, like = 2 matches no case, so message stays -3 and no request is sent.
			switch (like) {
			case 1:
				message = this.zhiyueModel.likeArticle(this.articleId, this.share);
				break;
			case -1:
				message = this.zhiyueModel.dislikeArticle(this.articleId);
				break;
			case 0:
				message = this.zhiyueModel.resetArticle(this.articleId);
				break;
			}
		} catch (DataParserException e) {
			e.printStackTrace();
			// This -1 is the HttpException code below, not the like value -1, so codes and like
			// values must not be confused.
			return -2;
		} catch (HttpException e) {
			e.printStackTrace();
			return -1;
		}
		
		return message;
	}

	@Override
	protected void onPostExecute(Integer resultCode) {
		super.onPostExecute(resultCode);
		if (callbak != null) {
			callbak.handle(resultCode);
		}
	}
}
