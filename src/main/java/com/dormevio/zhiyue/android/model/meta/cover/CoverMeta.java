package com.dormevio.zhiyue.android.model.meta.cover;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * A cover: the clip it opens and its picture.
 */
public class CoverMeta extends ClipMeta {

	/**
	 * Not part of equals or hashCode, which come from ClipMeta.
	 */
	String image;

	public CoverMeta() {
	}

	public CoverMeta(String id, String name, String image) {
		// A cover always opens an in-app clip (type 0).
		super(id, name, 0);
		this.image = image;
	}

	public String getImage() {
		return image;
	}

}
