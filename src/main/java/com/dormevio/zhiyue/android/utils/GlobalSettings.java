package com.dormevio.zhiyue.android.utils;

import android.content.Context;

/**
 * Sizes that follow from the screen.
 */
public class GlobalSettings {
	/** The side of the square picture of a row in the list style (BaseListMainActivity). */
	private static final int LIST_FEED_IMAGE_DP = 60;

	private final float density;

	private GlobalSettings(Context context) {
		// Read at construction. getInstance() makes a new object on each call.
		density = context.getResources().getDisplayMetrics().density;
	}

	public static GlobalSettings getInstance(Context context) {
		return new GlobalSettings(context);
	}

	/**
	 * The picture size in pixels of a list style row; a width or height of 0 takes the row's 60 dp.
	 */
	public Dimension getFeedImageDimensionOfListStyle(int width, int height) {
		// 60 dp at density 2.0 gives 120 pixels. A negative width or height also takes the
		// default.
		return new Dimension(width > 0 ? width : LIST_FEED_IMAGE_DP * density,
				height > 0 ? height : LIST_FEED_IMAGE_DP * density);
	}

	public static class Dimension {
		private final float width;
		private final float height;

		public Dimension(float width, float height) {
			this.width = width;
			this.height = height;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}
}
