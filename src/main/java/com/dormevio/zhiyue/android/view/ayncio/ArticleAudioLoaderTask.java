/*
 * Fetches an audio file by id through the model off the UI thread. It wraps the file, a status
 * message and the list item view it belongs to in a PlayingResult, which goes to the callback. An
 * empty status means success. FETCH_FAILED marks both an HttpException and a null file, so callers
 * tell failure by the message.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.view.activity.article.AbstractCommentListItemView;

import java.io.File;

import org.apache.http.HttpException;

public class ArticleAudioLoaderTask extends AsyncTask<Void, Void, PlayingResult> {

	/**
	 * Public so callers can compare a result's status against this exact string.
	 */
	public static final String FETCH_FAILED = "获取音频失败";
	private static final String LOG = "audioLoader";

	public interface Callback {
		public void handle(PlayingResult result);
	}

	final String id;
	final ZhiyueModel zhiyueModel;
	Callback callback;
	AbstractCommentListItemView itemView;

	public ArticleAudioLoaderTask setCallBack(Callback callBack) {
		this.callback = callBack;
		return this;
	}

	public ArticleAudioLoaderTask(ZhiyueModel zhiyueModel, String id, AbstractCommentListItemView itemView) {
		super();
		this.id = id;
		this.zhiyueModel = zhiyueModel;
		this.itemView = itemView;
	}

	@Override
	protected PlayingResult doInBackground(Void... params) {
		File file = null;
		try {
			file = zhiyueModel.getAudio(id);
		} catch (HttpException e) {
			Log.e(LOG, FETCH_FAILED, e);
			// The file is still null here, so this result matches the null-file case below.
			return new PlayingResult(file, FETCH_FAILED, itemView);
		}
		PlayingResult playingResult;
		if (file == null) {
			Log.i(LOG, FETCH_FAILED);
			playingResult = new PlayingResult(file, FETCH_FAILED, itemView);
		}else{
			// The empty string is the success marker that callers test for.
			playingResult = new PlayingResult(file, "", itemView);
		}
		return playingResult;
	}

	@Override
	protected void onPostExecute(PlayingResult result) {
		super.onPostExecute(result);
		if (this.callback != null) {
			callback.handle(result);
		}
	}
	
}
