package com.dormevio.zhiyue.android.utils.bitmap;

import java.io.OutputStream;

/**
 * The caller owns outputStream and closes it after the call.
 */
public interface Downloader {
	/**
	 * Writes the body fetched from url to outputStream; false when the download failed.
	 */
	boolean downloadUrlToStream(String url, OutputStream outputStream);
}
