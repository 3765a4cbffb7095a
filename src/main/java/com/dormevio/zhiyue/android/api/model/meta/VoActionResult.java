/*
 * Bean for an action's answer: an int code and a message string, zero and null until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class VoActionResult {

	private int code;
	private String message;

	public VoActionResult() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
