package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One bitmap of a drawable resource, decoded on first use and then shared by every caller.
 */
public class GloableBitmap {
	private final int resId;
	private final BitmapFactory.Options options;
	private Bitmap bitmap;

	public GloableBitmap(int resId, BitmapFactory.Options options) {
		this.resId = resId;
		this.options = options;
	}

	/**
	 * Decodes again when a user has recycled the shared bitmap; synchronized so two threads never
	 * decode it at once.
	 */
	public synchronized Bitmap get(Resources res) {
		if (bitmap == null || bitmap.isRecycled()) {
			// A null result from a failed decode is replaced on the next call.
			bitmap = BitmapFactory.decodeResource(res, resId, options);
		}
		return bitmap;
	}
}
