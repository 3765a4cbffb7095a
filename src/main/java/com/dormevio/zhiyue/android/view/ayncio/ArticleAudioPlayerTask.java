/*
 * Starts playing an audio file for a comment list item. When playback starts, the callback, the
 * PlayingResult and the shared AudioPlayMap all go to AudioPlayer, and this task's onPostExecute
 * stays silent. Only a null file or an exception from startPlaying makes this task call the
 * callback itself. needCallback carries that decision from the background thread to onPostExecute.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.utils.audio.AudioPlayMap;
import com.dormevio.zhiyue.android.utils.audio.AudioPlayer;
import com.dormevio.zhiyue.android.view.activity.article.AbstractCommentListItemView;

import java.io.File;

public class ArticleAudioPlayerTask extends AsyncTask<Void, Void, PlayingResult> {

	public interface Callback {
		public void handle(PlayingResult result);
	}

	Callback callback;
	final File file;
	AbstractCommentListItemView itemView;
	AudioPlayMap audioPlayerList;
	/**
	 * True by default so that the null-file path still reports.
	 */
	boolean needCallback = true;

	public ArticleAudioPlayerTask(File file, AbstractCommentListItemView itemView, AudioPlayMap audioPlayerList) {
		super();
		this.file = file;
		this.itemView = itemView;
		this.audioPlayerList = audioPlayerList;
	}

	public ArticleAudioPlayerTask setCallBack(Callback callBack) {
		this.callback = callBack;
		return this;
	}

	@Override
	protected PlayingResult doInBackground(Void... params) {
		// Starts with no file and an empty status, which is overwritten only on error.
		PlayingResult playingResult = new PlayingResult(null, "", itemView);
		if (file == null) {
			playingResult.setRunningStat("无效的音频文件");
		} else {
			// Cleared before starting, so a successful start leaves reporting to the player; the
			// catch sets it back.
			needCallback = false;
			AudioPlayer audioPlayer = new AudioPlayer(file, callback, playingResult, audioPlayerList);
			try {
				audioPlayer.startPlaying();
			} catch (Exception e) {
				playingResult.setRunningStat("无效的音频文件");
				needCallback = true;
			}
		}
		return playingResult;
	}

	@Override
	protected void onPostExecute(PlayingResult result) {
		super.onPostExecute(result);
		// For a null file, needCallback is still true, so the callback gets the result carrying
		// the error status.
		if (needCallback && this.callback != null) {
			callback.handle(result);
		}
	}
}
