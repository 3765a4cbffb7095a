package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileDescriptor;

/**
 * Decodes images sampled down by powers of two to about a requested size. A requested side of 0
 * does not limit that side; when both are 0 the image is decoded at full size.
 */
public class ImageResizer {

	public static Bitmap decodeSampledBitmapFromFile(String filename, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight, without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// The second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static Bitmap decodeSampledBitmapFromDescriptor(FileDescriptor fileDescriptor, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
	}

	public static Bitmap decodeResource(Resources res, int resId, BitmapFactory.Options options) {
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Returns the same bitmap for a multiple of 360 degrees, a new rotated one otherwise, and null
	 * when there is no memory for it.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		// Negative multiples qualify too, since -360 % 360 is 0 in Java.
		if (degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		try {
			// filter true smooths the rotated pixels.
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The largest power of two that keeps every limited side at or above its requested size.
	 */
	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		if (reqWidth <= 0 && reqHeight <= 0) {
			return inSampleSize;
		}
		// 4000x3000 with reqWidth 1000 and reqHeight 0: 2000 >= 1000 gives 2, 1000 >= 1000 gives
		// 4, 500 < 1000 stops, so 4 and a 1000x750 bitmap.
		while ((reqWidth <= 0 || options.outWidth / (inSampleSize * 2) >= reqWidth)
				&& (reqHeight <= 0 || options.outHeight / (inSampleSize * 2) >= reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
