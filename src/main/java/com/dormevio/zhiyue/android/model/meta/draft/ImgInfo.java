package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A local image to upload and the degrees to rotate it by.
 */
public class ImgInfo {

	final String path;
	/**
	 * Stored as given, with no range check, so any int is accepted.
	 */
	final int rotate;

	public ImgInfo(String path, int rotate) {
		this.path = path;
		this.rotate = rotate;
	}

	public String getPath() {
		return path;
	}

	public int getRotate() {
		return rotate;
	}

}
