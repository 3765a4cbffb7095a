package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MD5String;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps by key in a memory LruCache and in a disk directory. The disk copy of a key is the file
 * hashKeyForDisk(key) + ".0" in diskCacheDir, a JPEG that other code (the article WebView, share
 * and save) reads directly. HttpQueryWithCache keeps its downloads in the same directory.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes, the total flush trims the directory to.
	 */
	private static final long DISK_CACHE_SIZE = 20 * 1024 * 1024;
	/**
	 * JPEG quality of the disk copies.
	 */
	private static final int COMPRESS_QUALITY = 85;

	private final File diskCacheDir;
	private final LruCache<String, Bitmap> memoryCache;

	private ImageCache(ImageCacheParams cacheParams) {
		diskCacheDir = cacheParams.diskCacheDir;
		// An eighth of the heap, counted in kilobytes.
		memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Plus one so no bitmap counts as zero: a 100x100 ARGB_8888 bitmap is 40,000
				// bytes, 39 + 1 = 40 KB.
				return bitmap.getByteCount() / 1024 + 1;
			}
		};
	}

	/** Every fetcher is given a FragmentManager of null, so each gets a cache of its own. */
	public static ImageCache findOrCreateCache(FragmentManager fragmentManager, ImageCacheParams cacheParams) {
		// fragmentManager is ignored; each call gets its own memory cache, while disk files are
		// shared through the directory.
		return new ImageCache(cacheParams);
	}

	/** The MD5 of the key in hex, used as the disk file name. */
	public static String hashKeyForDisk(String key) {
		return MD5String.getMD5(key);
	}

	/** The folder uniqueName in the app's cache folder. */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(((ZhiyueApplication) context.getApplicationContext()).getSystemManager()
				.getAppCacheDir(), uniqueName);
	}

	public boolean exist(String key) {
		// Checks only for the file; nothing is decoded.
		return getBitmapFromMemCache(key) != null || diskFile(key).exists();
	}

	/** Bitmaps recycled by their users since they were cached count as missing. */
	public Bitmap getBitmapFromMemCache(String key) {
		Bitmap bitmap = memoryCache.get(key);
		// A recycled bitmap is dropped here so callers never draw it.
		if (bitmap != null && bitmap.isRecycled()) {
			memoryCache.remove(key);
			bitmap = null;
		}
		return bitmap;
	}

	public Bitmap getBitmapFromDiskCache(String key) {
		File file = diskFile(key);
		if (!file.exists()) {
			return null;
		}
		// Touching the file marks it as recently used, which is what flush sorts by.
		file.setLastModified(System.currentTimeMillis());
		// Decoded at full size; null when the file is not a decodable image.
		return BitmapFactory.decodeFile(file.getPath());
	}

	/** The disk file is written only once per key, through a temporary file. */
	public void addBitmapToCache(String key, Bitmap bitmap) {
		// The memory copy is kept even if the disk write below fails.
		memoryCache.put(key, bitmap);
		File file = diskFile(key);
		// An existing file is kept as it is; only the memory copy is updated.
		if (!file.exists()) {
			diskCacheDir.mkdirs();
			File tmp = new File(diskCacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
			try {
				FileUtils.writeBitmapToFile(bitmap, tmp, COMPRESS_QUALITY);
				// The final name appears only once the JPEG is complete, so readers never open a
				// partial file.
				tmp.renameTo(file);
			} catch (IOException e) {
				Log.e(TAG, "addBitmapToCache - " + e);
				tmp.delete();
			}
		}
	}

	public void initDiskCache() {
		diskCacheDir.mkdirs();
	}

	public synchronized void clearCache() {
		memoryCache.evictAll();
		try {
			FileUtils.cleanDirectory(diskCacheDir, null);
		} catch (IOException e) {
			Log.e(TAG, "clearCache - " + e);
		}
	}

	/** Deletes the least recently used files of the directory beyond DISK_CACHE_SIZE. */
	public synchronized void flush() {
		File[] files = diskCacheDir.listFiles();
		if (files == null) {
			return;
		}
		// Times are read once before sorting, because a lastModified changing mid-sort would break
		// the comparator's ordering.
		final Map<File, Long> times = new HashMap<File, Long>();
		for (File file : files) {
			times.put(file, file.lastModified());
		}
		// Newest first, so the running total passes the limit at the older files.
		Arrays.sort(files, (a, b) -> Long.compare(times.get(b), times.get(a)));
		long size = 0;
		for (File file : files) {
			size += file.length();
			// Files of 8, 8 and 8 MB, newest first, total 8, 16, 24; the third is deleted. The
			// total keeps counting deleted files, so every older file after the first overflow
			// goes too.
			if (size > DISK_CACHE_SIZE) {
				file.delete();
			}
		}
	}

	/** No file stays open between calls, so closing only trims the disk cache. */
	public void close() {
		flush();
	}

	private File diskFile(String key) {
		return new File(diskCacheDir, hashKeyForDisk(key) + ".0");
	}

	public static class ImageCacheParams {
		public final File diskCacheDir;

		public ImageCacheParams(Context context, String uniqueName) {
			diskCacheDir = getDiskCacheDir(context, uniqueName);
		}
	}
}
