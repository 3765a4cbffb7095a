/*
 * Plays one audio file through a MediaPlayer and reports the end of playback to a callback. The
 * constructor only builds the player. startPlaying attaches the completion and error listeners,
 * prepares synchronously, registers this instance in the shared AudioPlayMap, then starts. On
 * completion or error the player is stopped and released, the PlayingResult goes to the callback
 * (after a failure message is set on error), and the map entry is removed. pause and resume keep
 * the volatile paused flag in step with the player.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaPlayer;

import com.dormevio.zhiyue.android.view.ayncio.ArticleAudioPlayerTask;
import com.dormevio.zhiyue.android.view.ayncio.PlayingResult;

import java.io.File;

public class AudioPlayer {

	public static final String PLAY_FAILED = "无效的音频文件"; 
	
	AudioPlayMap audioPlayerList;
	
	private String id;
	
	private String mFileName;
	private MediaPlayer mPlayer;

	volatile boolean paused = false;
	
	private ArticleAudioPlayerTask.Callback callback;
	private PlayingResult playingResult;
	
	MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
		
		public void onCompletion(MediaPlayer mp) {
			stop(mp);
			
			callback.handle(playingResult);
			audioPlayerList.remove(id);
		}
	};
	
	MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		
		public boolean onError(MediaPlayer mp, int what, int extra) {
			stop(mp);
			playingResult.setRunningStat("语音播放出现解析异常");		
			callback.handle(playingResult);
			audioPlayerList.remove(id);		
			
			return false;
		}
	};

	
	public AudioPlayer(File file, ArticleAudioPlayerTask.Callback callback,
			PlayingResult playingResult, AudioPlayMap audioPlayerList) {
		// The key is the bare file name, so files with the same name in different directories
		// share one map entry.
		id = file.getName();
		
		this.callback = callback;
		mFileName = file.getAbsolutePath();
		mPlayer = new MediaPlayer();
		mPlayer.setVolume(1.0f, 1.0f);
		
		this.playingResult = playingResult;
		this.audioPlayerList = audioPlayerList;
	}

	public boolean isPaused() {
		return paused;
	}

	public void startPlaying() throws Exception {
		mPlayer.setOnCompletionListener(onCompletionListener);
		mPlayer.setOnErrorListener(onErrorListener);
		
		mPlayer.setDataSource(mFileName);
		mPlayer.prepare();
		
		// Registered only after prepare succeeds, so a file that fails setDataSource or prepare
		// throws out of startPlaying and never enters the map.
		audioPlayerList.put(id, this);
		
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
		paused = true;
	}
	
	public void resume() {
		mPlayer.start();
		paused = false;
	}
	
	public void close(){
		stop(mPlayer);
	}
	
	private void stop(MediaPlayer mediaPlayer){
		if (mediaPlayer != null) {
			try{
				mediaPlayer.stop();
				mediaPlayer.release();
			}catch (Exception e) {
				// ignore
			}finally {
				// Cleared even when stop or release throws, so a released player is never reused
				// through this field.
				mPlayer = null;
			}		
		}
	}
}
