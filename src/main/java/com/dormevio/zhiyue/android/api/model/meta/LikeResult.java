/*
 * Bean holding only the int code of a like answer.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class LikeResult {

	private int code;

	public LikeResult() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
