/*
 * Checked exception with only a message constructor and no cause.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetAppClipsFailedException extends Exception {

	public GetAppClipsFailedException(String message) {
		super(message);
	}

}
