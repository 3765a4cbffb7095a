/*
 * A checked exception carrying only a message; callers must catch or declare it.
 */
package com.dormevio.zhiyue.android.model.exception;

public class GetCoverFailedException extends Exception {

	public GetCoverFailedException(String message) {
		super(message);
	}

}
