package com.dormevio.zhiyue.android.api.model.meta;

/**
 * Result of an action: code 0 is success, negative codes are local failures. After an image upload
 * message holds the image id.
 */
public class ActionMessage {

	private int code;
	private String message;

	public ActionMessage() {
	}

	public ActionMessage(int code, String message) {
		this.code = code;
		this.message = message;
	}

	/**
	 * Takes over the result's code and message, so a check for code 0 works the same on both.
	 */
	public ActionMessage(VoActionResult result) {
		this(result.getCode(), result.getMessage());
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
