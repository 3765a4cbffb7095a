/*
 * Checked exception thrown when a bean cannot be written as JSON.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class JsonFormaterException extends Exception {

	public JsonFormaterException(String message) {
		super(message);
	}

}
