/*
 * Wraps a shared ZhiyueImageFetcher so that loads started through it can be cancelled together.
 * Loads that pass the inner Callback record their query in queries when it is created and drop it
 * when it is handled. setExitTasksEarly sets the cancel flag on every query still recorded. The
 * constructor also installs a new ScopedTaskController on the wrapped fetcher.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Iterator;

public class ZhiyueScopedImageFetcher {
	final ZhiyueImageFetcher zhiyueImageFetcher;
	final ScopedTaskController scopedTaskController;

	public ZhiyueScopedImageFetcher(ZhiyueImageFetcher zhiyueImageFetcher) {
		super();
		this.zhiyueImageFetcher = zhiyueImageFetcher;
		this.scopedTaskController = new ScopedTaskController();
		this.zhiyueImageFetcher.setScopedTaskController(scopedTaskController);
	}

	/**
	 * Only queries from the overloads that pass the inner callback are tracked here. Loads with a
	 * caller-supplied callback, or loads started by URL, are not affected.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		Iterator<ImageWorker.ImageQuery> iterator = queries.iterator();
		while (iterator.hasNext()) {
			ImageWorker.ImageQuery next = iterator.next();
			next.setCancel(exitTasksEarly);
		}
	}

	public void flushCache() {
		zhiyueImageFetcher.flushCache();
	}

	public boolean loadImage(String url, ImageWorker.ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImage(url, callback);
	}

	public boolean loadImageByUrl(String url, ImageView imageView,
            ImageWorker.ImageQuery.Callback callback) {
		return zhiyueImageFetcher.loadImageByUrl(url, imageView, callback);
	}

	public void loadImageToLocal(String url) {
		zhiyueImageFetcher.load2Local(url);
	}

	/**
	 * A plain HashSet with no lock. Entries are added in onCreateQuery and removed in handle.
	 */
	HashSet<ImageWorker.ImageQuery> queries = new HashSet<>();

	private class Callback extends ImageWorker.ImageQuery.Callback {
		@Override
		public void onCreateQuery(ImageWorker.ImageQuery query) {
			ZhiyueScopedImageFetcher.this.queries.add(query);
		}

		@Override
		public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
			ZhiyueScopedImageFetcher.this.queries.remove(query);
		}
	}

	/**
	 * One shared instance serves every tracked load, so all of them land in the same queries set.
	 */
	Callback callback = new Callback();

	public boolean loadImage(String imageId, int width, int heigth, ImageView imageView) {
		return zhiyueImageFetcher.loadImage(imageId, width, heigth, imageView, callback);
	}

	public boolean loadImage(String imageId, int width, int heigth, ImageView imageView, 
			Bitmap loadingBitmap) {
		return zhiyueImageFetcher.loadImage(imageId, width, heigth, imageView, loadingBitmap, callback);
	}

	/**
	 * The caller's callback replaces the tracking callback, so this load is not cancelled by
	 * setExitTasksEarly.
	 */
	public boolean loadImage(String imageId, int width, int heigth,
			ImageView imageView, ImageWorker.ImageQuery.Callback callback) {

		return zhiyueImageFetcher.loadImage(imageId, width, heigth, imageView,
				callback);
	}

	/**
	 * Goes through the tracked four-argument overload, unlike the imageId overload that takes a
	 * caller callback.
	 */
	public boolean loadImage(String imageId, ImageView imageView) {
		return loadImage(imageId, imageView.getMeasuredWidth(),
				imageView.getMeasuredHeight(), imageView);
	}

}
