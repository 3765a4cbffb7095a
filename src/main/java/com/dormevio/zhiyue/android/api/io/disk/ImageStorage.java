/*
 * Caches bitmaps as files named by image id and size joined with an underscore; reads decode with
 * BitmapFactory, and writes go through FileStorage.newFile, which first prunes older files.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Images stored as imgId_size.
 */
public class ImageStorage extends FileStorage {

	public ImageStorage(StorageConfig config) {
		super(config);
	}

	/** Null when the image is not stored. */
	public Bitmap getStorageImage(String imgId, String size) {
		// Example: id "a1" with size "200x100" maps to the file "a1_200x100".
		File file = file(imgId + "_" + size);
		// BitmapFactory.decodeFile also yields null when the file exists but cannot be decoded.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void storageImage(String imgId, String size, Bitmap bitmap) throws IOException {
		FileUtils.writeBitmapToFile(bitmap, newFile(imgId + "_" + size));
	}
}
