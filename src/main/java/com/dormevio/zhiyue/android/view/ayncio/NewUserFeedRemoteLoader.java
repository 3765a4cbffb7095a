/*
 * Fetches the newest user feed through the user feed manager in the background and passes the
 * result to the callback on the UI thread.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.card.CardLink;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Fetches the newest user feed from the server; the callback gets null when it failed.
 */
public class NewUserFeedRemoteLoader extends AsyncTask<Void, Void, CardLink> {

	public interface Callback {
		public void handle(CardLink cardLink);
	}

	Callback callback;
	final ZhiyueModel zhiyueModel;

	public NewUserFeedRemoteLoader(ZhiyueModel zhiyueModel) {
		super();
		this.zhiyueModel = zhiyueModel;
	}

	public NewUserFeedRemoteLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected CardLink doInBackground(Void... params) {
		try {
			return zhiyueModel.getUserFeedManager().getNewRemote();
		} catch (DataParserException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (NetworkUnusableException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each of the four caught failures is printed and then turned into null, so the callback
		// cannot tell which failure happened.
		return null;
	}

	@Override
	protected void onPostExecute(CardLink cardLink) {
		super.onPostExecute(cardLink);
		// Without a callback, the fetched feed is dropped.
		if (callback != null) {
			callback.handle(cardLink);
		}
	}
}
