/*
 * A checked exception that carries only a message string.
 */
package com.dormevio.zhiyue.android.api.io.exception;

public class NetworkUnusableException extends Exception {

	public NetworkUnusableException(String message) {
		super(message);
	}

}
