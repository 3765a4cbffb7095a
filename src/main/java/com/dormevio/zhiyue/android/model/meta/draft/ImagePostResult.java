package com.dormevio.zhiyue.android.model.meta.draft;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;

/**
 * Result of an image upload and the size of the file sent.
 */
public class ImagePostResult {

	/**
	 * The server's reply, kept together with the size of the file sent.
	 */
	final ActionMessage actionMessage;
	final long size;

	public ImagePostResult(ActionMessage actionMessage, long size) {
		this.actionMessage = actionMessage;
		this.size = size;
	}

	public ActionMessage getActionMessage() {
		return actionMessage;
	}

	public long getSize() {
		return size;
	}

}
