/*
 * Bean for an image id with its width and height as ints; both default to zero, so an unset size
 * reads as 0 by 0.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ImageInfo {

	private String imageId;
	private int width;
	private int height;

	public ImageInfo() {
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

}
