package com.dormevio.zhiyue.android.utils.http;

import android.graphics.Bitmap;

/**
 * Status code and the decoded body of one answer: text, bitmap or bytes, whichever was asked for.
 */
public class ServerResponse {

	/**
	 * Only the field matching the constructor used is set; the others stay null.
	 */
	final int code;
	String body;
	Bitmap bitmap;
	byte[] binary;

	/**
	 * Used by fetchStream, whose answer carries no body.
	 */
	public ServerResponse(int code) {
		this.code = code;
	}

	public ServerResponse(int code, String body) {
		this.code = code;
		this.body = body;
	}

	public ServerResponse(int code, Bitmap bitmap) {
		this.code = code;
		this.bitmap = bitmap;
	}

	public ServerResponse(int code, byte[] binary) {
		this.code = code;
		this.binary = binary;
	}

	public int getCode() {
		return code;
	}

	public String getBody() {
		return body;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public byte[] getBinary() {
		return binary;
	}
}
