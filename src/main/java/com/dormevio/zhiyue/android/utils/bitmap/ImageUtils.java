/*
 * Extracts Bitmaps from drawables. getResIcon returns a resource's bitmap, or null when the
 * drawable is not a BitmapDrawable. reload returns an installed package's icon bitmap and throws
 * NameNotFoundException for an unknown package.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dormevio.zhiyue.android.R;

public class ImageUtils {

	public static Bitmap getResIcon(Resources res, int resId) {
		Drawable icon = res.getDrawable(resId);

		Bitmap bitmap = null;
		if (icon instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) icon;
			bitmap = bd.getBitmap();
		}

		return bitmap;
	}

	public static Bitmap reload(String packageName, Context context)
			throws PackageManager.NameNotFoundException {
		Drawable appIcon = context.getPackageManager()
				.getApplicationIcon(packageName);
		Bitmap bitmap = null;
		if (appIcon instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) appIcon;
			bitmap = bd.getBitmap();
		} else {
			// The fallback goes through getResIcon, so it is null when notification_icon is not a
			// BitmapDrawable.
			bitmap = getResIcon(context.getResources(), R.drawable.notification_icon);
		}

		return bitmap;
	}
}
