/*
 * Checked exception with only a message constructor and no cause.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetClipFailedException extends Exception {

	public GetClipFailedException(String message) {
		super(message);
	}

}
