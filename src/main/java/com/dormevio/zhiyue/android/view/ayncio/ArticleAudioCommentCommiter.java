/*
 * Stops an audio recording on a background thread and, only if the stop succeeds, uploads the
 * recorded file as a comment on the given article. The resulting ArticleComment is then handed to
 * an optional callback on the UI thread. The constructor fixes the recorder, the model and every
 * upload parameter, and setCallBack returns the task so it can be chained before execute. As with
 * any AsyncTask, whatever doInBackground returns becomes the argument of onPostExecute.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.article.ArticleComment;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;

import org.apache.http.HttpException;

public class ArticleAudioCommentCommiter extends AsyncTask<Void, Void, ArticleComment> {

	private static final String LOG = "ArticleAudioCommentCommiter";

	public interface Callback {
		public void handle(ArticleComment comment);
	}

	Callback callback;
	final AudioRecorder audioRecorder;
	final ZhiyueModel zhiyueModel;
	final String audioFile;
	final String articleId;
	final String duration;
	final String audioCodec;

	public ArticleAudioCommentCommiter setCallBack(Callback callBack) {
		this.callback = callBack;
		return this;
	}

	public ArticleAudioCommentCommiter(AudioRecorder audioRecorder, ZhiyueModel zhiyueModel, String audioFile, String articleId, String duration, String audioCodec) {
		super();
		this.audioRecorder = audioRecorder;
		this.zhiyueModel = zhiyueModel;
		this.audioFile = audioFile;
		this.articleId = articleId;
		this.duration = duration;
		this.audioCodec = audioCodec;
	}

	@Override
	protected ArticleComment doInBackground(Void... params) {
		// Stays null when the stop fails or the upload throws, so the callback receives null for
		// every kind of failure.
		ArticleComment result = null;
		//stop录音
		boolean stopSuccess = audioRecorder.stopRecording();
		// A false return from stopRecording skips the network call entirely and yields null.
		if (stopSuccess) {
			try {
				result = zhiyueModel.uploadAudio(audioFile, audioCodec, duration, articleId);
			} catch (HttpException e) {
				Log.e(LOG, "上传audio出错", e);
			} catch (DataParserException e) {
				Log.e(LOG, "上传audio出错", e);
			}
		}
		return result;

	}

	@Override
	protected void onPostExecute(ArticleComment result) {
		super.onPostExecute(result);
		// The callback is optional; without one the uploaded comment is simply dropped.
		if (this.callback != null) {
			callback.handle(result);
		}
	}
}
