/*
 * Records microphone audio to a file as MPEG-4 with AMR narrowband at 8 kHz mono, capped at 60
 * seconds. A Handler created on the constructing thread counts elapsed time in 100 ms ticks.
 * startRecording first ends any earlier session, then configures, prepares and starts.
 * stopRecording cancels the tick, stops and releases the recorder and resets the count.
 */
package com.dormevio.zhiyue.android.utils.audio;

import android.media.MediaRecorder;
import android.os.Handler;

import com.umeng.common.Log;

/**
 * 录音公共类
 * 
 */
public class AudioRecorder {

	public static final String RECORD_TYPE = "m4a";
	
	private String mFileName = null;
	private MediaRecorder mRecorder = null;

	private long hmsec;
	Handler handler = null;
	/**
	 * Posts itself again every 100 ms until stopRecording removes it, or until the 60 second
	 * maximum at which the recorder stops on its own.
	 */
	private Runnable refreshTime = new Runnable() {
		public void run() {
			hmsec++;
			// 600 ticks of 100 ms is 60 seconds, matching setMaxDuration; a duration of 35 means
			// 3.5 seconds.
			if (hmsec < 60 * 10)
				handler.postDelayed(refreshTime, 100);
		}
	};
	
	public AudioRecorder(String fileName) {
		
		mFileName = fileName;
		handler = new Handler();
	}

	public void startRecording() throws Exception {
		// Releases any previous recorder and removes a pending tick before a new recorder replaces
		// it.
		stopRecording();
	
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setOutputFile(mFileName);
		mRecorder.setAudioSamplingRate(8 * 1000);
		mRecorder.setAudioChannels(1);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setMaxDuration(60 * 1000);
		mRecorder.prepare();

		handler.postDelayed(refreshTime, 100);
		mRecorder.start();
	}

	/**
	 * Returns true when nothing was recording, and false only when stop throws.
	 */
	public boolean stopRecording(){
		handler.removeCallbacks(refreshTime);
		if (mRecorder != null) {
			boolean result = false;
			try {
				mRecorder.stop();
				result = true;
			} catch (Exception e) {
				Log.e("recorder", "try to stop encounter error"); 
			} finally {
				mRecorder.release();
				mRecorder = null;
				hmsec = 0;
			}
			
			return result;
		}
		
		return true;
	}

	public long getDuration(){
		return hmsec;
	}
}
