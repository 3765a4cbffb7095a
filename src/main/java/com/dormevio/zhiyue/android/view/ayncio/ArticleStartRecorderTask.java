/*
 * Starts the recorder on a background thread. The callback then receives null when startRecording
 * returns normally, or FAILED when it throws.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.audio.AudioRecorder;

public class ArticleStartRecorderTask extends  AsyncTask<Void, Void, String> {
	
	private static final String FAILED = "录音时间太短或者程序错误";
	private static final String LOG = "recorder";
	public interface Callback{
		public void handle(String message);
	}
	Callback callback;
	final AudioRecorder audioRecorder;
	
	public ArticleStartRecorderTask setCallBack(Callback callBack){
		this.callback = callBack;
		return this;
	}
	
	public ArticleStartRecorderTask(AudioRecorder audioRecorder) {
		super();
		this.audioRecorder = audioRecorder;
	}

	@Override
	protected String doInBackground(Void... params) {
		// Null signals success, so callbacks must test for null rather than for an empty string.
		String result = null;
		try {
			audioRecorder.startRecording();
		} catch (Exception e) {
			Log.e(LOG, FAILED);
			result = FAILED;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (this.callback != null) {
			callback.handle(result);
		}
	}
}
