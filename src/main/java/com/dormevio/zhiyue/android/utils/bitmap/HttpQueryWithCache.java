package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;

import com.dormevio.zhiyue.android.utils.FileUtils;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The downloaded bytes of each url, kept in the file hashKeyForDisk(url) + ".0" of the "images"
 * cache folder, the folder the image cache of the fetchers uses as well.
 */
public class HttpQueryWithCache {
	private static final String TAG = "HttpQueryWithCache";

	private final File cacheDir;
	private Downloader downloader;

	public HttpQueryWithCache(Context context) {
		// The same folder the fetchers' image cache uses, so clearing either cache empties the
		// shared folder.
		cacheDir = ImageCache.getDiskCacheDir(context, "images");
	}

	public void setDownloader(Downloader downloader) {
		this.downloader = downloader;
	}

	public boolean exist(String url) {
		return cacheFile(url).exists();
	}

	/**
	 * Opens the cached bytes of url, downloading them first when they are not cached. Returns null
	 * when the download failed; the caller closes the stream.
	 */
	public FileInputStream get(String url) {
		File file = cacheFile(url);
		if (!file.exists()) {
			download(url, file);
		}
		try {
			// With no downloader set or a failed download the file is missing, and null is
			// returned.
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Writes to a temporary file, renamed only once the download succeeded. */
	private void download(String url, File file) {
		if (downloader == null) {
			return;
		}
		cacheDir.mkdirs();
		// The thread id keeps two threads downloading the same url from writing one temp file.
		File tmp = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
		boolean done = false;
		try {
			OutputStream out = new FileOutputStream(tmp);
			try {
				done = downloader.downloadUrlToStream(url, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "download - " + e);
		}
		// A failed download or rename leaves nothing under the final name, so exist() only ever
		// sees complete files.
		if (!done || !tmp.renameTo(file)) {
			tmp.delete();
		}
	}

	public void initDiskCacheInternal() {
		cacheDir.mkdirs();
	}

	public void clearCacheInternal() {
		try {
			FileUtils.cleanDirectory(cacheDir, null);
		} catch (IOException e) {
			Log.e(TAG, "clearCacheInternal - " + e);
		}
	}

	/** Files are complete once renamed, and the size limit is kept by ImageCache.flush. */
	public void flushCacheInternal() {
	}

	public void closeCacheInternal() {
	}

	private File cacheFile(String url) {
		return new File(cacheDir, ImageCache.hashKeyForDisk(url) + ".0");
	}
}
