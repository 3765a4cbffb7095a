package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.model.meta.ClipInfo;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

/**
 * Makes the column of a page's clip info; such clips are in-app columns (type 0).
 */
public class ClipBuilder {

	/**
	 * Keeps the clip's id and name; the type is always 0 here.
	 */
	public static ClipMeta build(ClipInfo clipInfo) {
		return new ClipMeta(clipInfo.getClipId(), clipInfo.getName(), 0);
	}
}
