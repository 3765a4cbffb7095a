package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.service.draft.SyncPostContribute;

/**
 * Posts a contribution (text and an optional image id, shared to no vendor) off the UI thread;
 * failures come back as ActionMessage codes from SyncPostContribute.
 */
public class PostContribute extends AsyncTask<Void, Void, ActionMessage> {

	public interface Callback {
		public void handle(ActionMessage actionMessage);
	}

	Callback callback;
	final ZhiyueModel zhiyueModel;
	final String imageId;
	final String text;

	public PostContribute(ZhiyueModel zhiyueModel, String imageId, String text) {
		super();
		this.zhiyueModel = zhiyueModel;
		this.imageId = imageId;
		this.text = text;
	}

	public PostContribute setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected ActionMessage doInBackground(Void... params) {
		// The empty third argument means the post is shared to no vendor.
		return new SyncPostContribute(zhiyueModel).execute(imageId, text, "");
	}

	@Override
	protected void onPostExecute(ActionMessage actionMessage) {
		super.onPostExecute(actionMessage);
		// The callback runs on the UI thread; without a callback the message is dropped.
		if (callback != null) {
			callback.handle(actionMessage);
		}
	}
}
