/*
 * An ImageWorker that gets image data from an HttpQueryWithCache, which hands back a
 * FileInputStream for a URL. Each cache hook runs the parent's ImageCache step first and then the
 * same step on the HTTP cache, so both caches are initialised, cleared, flushed and closed
 * together. processBitmap decodes a bitmap from the stream's file descriptor, sampled to the
 * query's requested size. download2Local fetches only to fill the HTTP cache and closes the stream
 * at once.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

import com.dormevio.zhiyue.android.utils.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFetcher extends ImageWorker {

	private static final String TAG = "ImageFetcher";

	private final HttpQueryWithCache httpQueryWithCache;
	
	public ImageFetcher(Context context, HttpQueryWithCache downloader) {
		super(context);
		this.httpQueryWithCache = downloader;
	}
	
	public void setDownloader(Downloader imageDownloader) {
		this.httpQueryWithCache.setDownloader(imageDownloader);
	}

	public void init(ImageCache.ImageCacheParams cacheParams) {
		addImageCache(cacheParams);
	}

	public void init(FragmentManager fragmentManager,
			final ImageCache.ImageCacheParams cacheParams) {
		addImageCache(fragmentManager, cacheParams);
	}

	@Override
	protected void initDiskCacheInternal() {
		super.initDiskCacheInternal();
		httpQueryWithCache.initDiskCacheInternal();
	}

	@Override
	protected void clearCacheInternal() {
		super.clearCacheInternal();
		httpQueryWithCache.clearCacheInternal();
	}
	
	@Override
	public void clearCacheDirectly() {
		// Runs on the caller's thread, unlike clearCache, which queues the same work on a
		// CacheAsyncTask.
		clearCacheInternal();
	}

	@Override
	protected void flushCacheInternal() {
		super.flushCacheInternal();
		httpQueryWithCache.flushCacheInternal();
	}

	@Override
	protected void closeCacheInternal() {
		super.closeCacheInternal();
		httpQueryWithCache.closeCacheInternal();
	}

	@Override
	protected void download2Local(String url) {
		FileInputStream fd = httpQueryWithCache.get(url);
		if (fd != null) {
			try {
				fd.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	protected Bitmap processBitmap(final ImageQuery query) {
		// A null stream or a failed getFD leaves the descriptor null, and the method then returns
		// null.
		FileInputStream fd = httpQueryWithCache.get(query.getUrl());
		FileDescriptor fileDescriptor = null;
		if(fd != null){
			try {
				fileDescriptor = fd.getFD();
			} catch (IOException e) {
				Log.e(TAG, "processBitmap - " + e);
			}
		}
			
		Bitmap bitmap = null;
		if (fileDescriptor != null) {
			bitmap = ImageResizer.decodeSampledBitmapFromDescriptor(
					fileDescriptor, query.getReqWidth(), query.getReqHeight());
		}

		// Closed only after decoding, because the descriptor stops being valid once its stream is
		// closed.
		if (fd != null) {
			try {
				fd.close();
			} catch (IOException e) {
			}
		}
		
		return bitmap;
	}

	@Override
	protected boolean httpCacheExsit(String url) {
		// Lets load2Local skip the download when the URL is already in the HTTP cache.
		return httpQueryWithCache.exist(url);
	}
}
