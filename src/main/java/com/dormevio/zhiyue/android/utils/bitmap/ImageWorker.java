package com.dormevio.zhiyue.android.utils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.utils.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory and disk cache, running the work in a background
 * thread and setting a placeholder image.
 */
public abstract class ImageWorker {
	private static final String TAG = "ImageWorker";
	private static final int FADE_IN_TIME = 200;

	private ImageCache mImageCache;
	private ImageCache.ImageCacheParams mImageCacheParams;
	private Bitmap mLoadingBitmap;

	/**
	 * Tracks the views waiting on equal queries, so one finished task can fill all of them.
	 * Download tasks are grouped by URL in the same way.
	 */
	MultiImageQueryController multiQueryController = new MultiImageQueryController();
	MultiQueryController<String, Download2LocalTask> multiUrlQueryController = new MultiQueryController<String, Download2LocalTask>();
	private boolean mFadeInBitmap = true;
	protected boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();
	protected Resources mResources;
	
	private static final int MESSAGE_CLEAR = 0;
	private static final int MESSAGE_INIT_DISK_CACHE = 1;
	private static final int MESSAGE_FLUSH = 2;
	private static final int MESSAGE_CLOSE = 3;

	protected ImageWorker(Context context) {
		mResources = context.getResources();
	}
	
	public void setScopedTaskController(ScopedTaskController scopedTaskController) {
		// Does nothing.
		return;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is running.
	 * 
	 * @param bitmap
	 */
	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	/**
	 * Set placeholder bitmap that shows when the the background thread is running.
	 * 
	 * @param resId
	 */
	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and memory
	 * bitmap and image disk caching.
	 * 
	 * @param fragmentManager
	 * @param cacheParams
	 *            The cache parameters to use for the image cache.
	 */
	protected void addImageCache(FragmentManager fragmentManager,
			ImageCache.ImageCacheParams cacheParams) {
		mImageCacheParams = cacheParams;
		setImageCache(ImageCache.findOrCreateCache(fragmentManager, mImageCacheParams));
		// The disk cache is opened on a background task, not on the calling thread.
		new CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
	}
	
	public String getCacheDiskdir() {
		// Returns an empty string when no cache parameters were given.
		return (mImageCacheParams != null) ? mImageCacheParams.diskCacheDir
				.getPath() : "";
	}

	/**
	 * Adds an {@link ImageCache} to this {@link ImageWorker} to handle disk and memory
	 * bitmap and image disk caching.
	 * 
	 * @param cacheParams
	 *            The cache parameters to use for the image cache.
	 */
	protected void addImageCache(ImageCache.ImageCacheParams cacheParams) {
		addImageCache(null, cacheParams);
	}

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	/**
	 * If set to true, the image will fade-in once it has been loaded by the background thread.
	 */
	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	public void load2Local(String url) {
		// Uses a 0x0 query with no callback, so the cache key is "0x0\t" followed by the URL.
		ImageQuery query = new ImageQuery(url, 0, 0, null);
		
		final String dataString = query.toString();
		// Downloads only when neither the image cache nor the HTTP cache already has the entry.
		if ((mImageCache == null || !mImageCache.exist(dataString))
				&& !httpCacheExsit(url)) {
			Download2LocalTask localTask = new Download2LocalTask(url);
			// Registered before execute, so whichever task finishes first can cancel the others
			// for the same URL.
			multiUrlQueryController.add(url, localTask);
			localTask.execute();
		}
	}

	/**
	 * Returns true only for a memory-cache hit, which is delivered on the calling thread. When an
	 * equal query is already running on this view, the callback gets null at once.
	 */
	public boolean loadImage(ImageQuery transaction, ImageView imageView) {
		boolean succ = false;
		if (transaction != null) {
			Bitmap value = null;
			
			if (mImageCache != null) {
				value = mImageCache.getBitmapFromMemCache(transaction.toString());
			}

			if (value != null) {
				// Bitmap found in memory cache
				if (imageView != null) {
					imageView.setImageBitmap(value);
				}
				
				if (transaction.getCallback() != null) {
					transaction.getCallback().handle(transaction, value);
				}

				succ = true;
			} else if (cancelPotentialWork(transaction, imageView)) {
				final BitmapWorkerTask task = new BitmapWorkerTask(transaction,
						imageView);
				// The query's own placeholder wins over the worker-wide one.
				final Bitmap loadingBitmap = transaction.getLoadingBitmap() != null ? 
						transaction.getLoadingBitmap() : mLoadingBitmap;
			    final AsyncDrawable asyncDrawable =	new AsyncDrawable(mResources, loadingBitmap, task);
				if (imageView != null) {
					// The AsyncDrawable links the view to its task, so a later load on the same
					// view can find the task and cancel it.
					imageView.setImageDrawable(asyncDrawable);
				}

				// NOTE: This uses the package's own AsyncTask with its dual thread executor.
				task.executeOnExecutor(AsyncTask.DUAL_THREAD_EXECUTOR);
				multiQueryController.add(transaction, imageView);
			} else if (transaction.getCallback() != null){
				Log.d(TAG, "query.getCallback() != null");
				transaction.getCallback().handle(transaction, null);
			}
		}

		return succ;
	}

	/**
	 * Cancels any pending work attached to the provided ImageView.
	 * 
	 * @param imageView
	 */
	public static void cancelWork(ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel(true);
		}
	}

	/**
	 * Returns true if the current download has been canceled or if there was
	 * no download in progress on this image view. Returns false if the
	 * download in progress deals with the same query. The download is not
	 * stopped in that case.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		// A null view has no task, so the result is true.
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final ImageQuery bitmapData = bitmapWorkerTask.query;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data)) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * @param imageView
	 *            Any imageView
	 * @return Retrieve the currently active work task (if any) associated with
	 *         this imageView. null if there is no such task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof  AsyncDrawable) {
				final  AsyncDrawable asyncDrawable = ( AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * The actual AsyncTask that will asynchronously process the image.
	 */
	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageQuery query;
		private final WeakReference<ImageView> imageViewReference;

		/**
		 * Held weakly so a pending task does not keep the view alive. It is null for queries that
		 * only have a callback.
		 */
		public BitmapWorkerTask(ImageQuery data, ImageView imageView) {
			this.query = data;

			if (imageView != null) {
				imageViewReference = new WeakReference<ImageView>(imageView);
			} else {
				imageViewReference = null;
			}
		}

		/**
		 * Background processing.
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			final String dataString = query.toString();
			Bitmap bitmap = null;

			// Wait here if work is paused and the task is not cancelled
			synchronized (mPauseWorkLock) {
				// The condition is checked again after every wake-up, because notifyAll comes both
				// from setPauseWork(false) and from onCancelled. An interrupt is swallowed and the
				// loop keeps waiting.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}

			// If the image cache is available and neither this task nor the query has been
			// cancelled, then try and fetch the bitmap from the disk cache
			if (mImageCache != null && !isCancelled() && !query.isCancelled()) {
				bitmap = getBitmapFromDiskCache(dataString);
			}

			// If the bitmap was not found in the cache and neither this task nor the query
			// has been cancelled, then process it
			if (bitmap == null && !isCancelled() && !query.isCancelled()) {
				bitmap = processBitMapWrapper(query);
			}

			// If the bitmap was processed and the image cache is available, then add the processed
			// bitmap to the cache for future use. Note we don't check if the task was cancelled
			// here, if it was, and the thread is still running, we may as well add the processed
			// bitmap to our cache as it might be used again in the future
			if (bitmap != null && mImageCache != null) {
				addBitmapToCache(dataString, bitmap);
			}

			return bitmap;
		}
		
		/**
		 * Any exception counts as a failed decode and gives null.
		 */
		private Bitmap processBitMapWrapper(ImageQuery query) { 
			Bitmap bitmap = null;
			try {
				bitmap = processBitmap(query);
			} catch (Exception e) {
			}
			
			return bitmap;
		}
		
		/**
		 * A failed cache write is ignored, and the bitmap is still returned.
		 */
		private void addBitmapToCache(String dataString, Bitmap bitmap) {
			try {
				mImageCache.addBitmapToCache(dataString, bitmap);
			} catch (Exception e) {
			}			
		}
		
		/**
		 * Any exception counts as a cache miss.
		 */
		private Bitmap getBitmapFromDiskCache(String dataString) { 
			Bitmap bitmap = null;
			try {
				bitmap = mImageCache.getBitmapFromDiskCache(dataString);
			} catch (Exception e) {
			}
			
			return bitmap;
		}

		/**
		 * Once the image is processed, associates it to the imageView
		 */
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Other views waiting on an equal query get this bitmap through their own task's
			// onPostExecute. Those tasks are then cancelled, so their own results are dropped.
			List<ImageView> imageViews = multiQueryController.remove(query);
			if (bitmap != null) {
				if (imageViews != null) {
					for (ImageView imageView : imageViews) {
						if (imageView != null) {
							BitmapWorkerTask task = getBitmapWorkerTask(imageView);
							if (task != null && !task.isCancelled()) {
								task.onPostExecute(bitmap);
								task.cancel(true);
							}
						}
					}
				}
			}
			
			// A cancelled task or query delivers nothing, not even a null callback.
			if (isCancelled() || query.isCancelled()) {
				Log.d(TAG, "query canceld, bitmap set null");
				bitmap = null;
			}

			if (!isCancelled() && !query.isCancelled()) {
				ImageView imageView = getAttachedImageView();
				if (bitmap != null && imageView != null) {
					Bitmap loadingBitmap = (query.getLoadingBitmap() != null) ? query.getLoadingBitmap() : mLoadingBitmap;
					setImageBitmap(imageView, bitmap, loadingBitmap);
				}

				// The callback gets null when loading failed.
				if (query.getCallback() != null){
					query.getCallback().handle(query, bitmap);
				}
			}
		}
		
		@Override
		protected void onCancelled(Bitmap value) {
			super.onCancelled(value);
			multiQueryController.remove(query);
			// Wakes tasks waiting on the pause lock so they check their state again.
			synchronized (mPauseWorkLock) {
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the ImageView associated with this task as long as the ImageView's
		 * task still points to this task as well. Returns null otherwise.
		 */
		private ImageView getAttachedImageView() {
			if (imageViewReference != null) {
				// The view may already be collected. getBitmapWorkerTask(null) returns null, so
				// this method then returns null.
				ImageView imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

				if (this == bitmapWorkerTask) {
					return imageView;
				}
			}

			return null;
		}
	}

	private class Download2LocalTask extends AsyncTask<Void, Void, Void> {
		final String url;

		public Download2LocalTask(String url) {
			this.url = url;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (!isCancelled()) {
				download2Local(url);

				// The first task to finish cancels every task registered for this URL.
				if (!isCancelled()) {
					// query task still not cancelled and is ok
					// remove and cancel all same query
					List<Download2LocalTask> remove = multiUrlQueryController
							.remove(url);
					if (remove != null) {
						for (Download2LocalTask task : remove) {
							task.cancel(true);
						}
					}
				}
			}

			return null;
		}
	}

	/**
	 * A custom Drawable that will be attached to the imageView while the work is in progress.
	 * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
	 * required, and makes sure that only the last started worker task can bind its result.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Held weakly. A cleared reference reads as "no task", which lets a new load start.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Called when the processing is complete and the final bitmap should be set on the ImageView.
	 *
	 * @param imageView
	 * @param bitmap
	 */
	private void setImageBitmap(ImageView imageView, Bitmap bitmap, Bitmap loadingBitmap) {
		// Fades from transparent to the bitmap over FADE_IN_TIME ms, with the placeholder shown as
		// the background.
		if (mFadeInBitmap) {
			final TransitionDrawable td =
					new TransitionDrawable(new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT),
							new BitmapDrawable(mResources, bitmap)
					});

			// Set background to loading bitmap
			imageView.setBackgroundDrawable(
					new BitmapDrawable(mResources, loadingBitmap));

			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * Subclasses should override this to define any processing work that must happen to produce the
	 * final bitmap. This will be executed in a background thread and be long running. For example,
	 * you could resize a large bitmap here, or pull down an image from the network.
	 *
	 * @param data The query identifying which image to process
	 * @return The processed bitmap
	 */
	protected abstract Bitmap processBitmap(ImageQuery data);

	protected abstract boolean httpCacheExsit(String url);

	protected abstract void download2Local(String url);

	/**
	 * Pause any ongoing background work. This can be used as a temporary
	 * measure to improve performance. For example background work could
	 * be paused when a ListView or GridView is being scrolled using a
	 * {@link android.widget.AbsListView.OnScrollListener} to keep
	 * scrolling smooth.
	 * <p/>
	 * If work is paused, be sure setPauseWork(false) is called again
	 * before your fragment or activity is destroyed (for example during
	 * {@link android.app.Activity#onPause()}), or there is a risk the
	 * background thread will never finish.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			// Pausing only sets the flag, which tasks check before their disk and processing work.
			// Unpausing also wakes the waiting tasks.
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	protected void initDiskCacheInternal() {
		if (mImageCache != null) {
			mImageCache.initDiskCache();
		}
	}
	
	protected void clearCacheInternal() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	protected void flushCacheInternal() {
		if (mImageCache != null) {
			mImageCache.flush();
		}
	}

	protected void closeCacheInternal() {
		if (mImageCache != null) {
			mImageCache.close();
			// Cleared after closing, so later cache calls do nothing until a cache is set again.
			mImageCache = null;
		}
	}

	public void clearCache() {
		// clear, flush and close run on background tasks. clearCacheDirectly runs on the calling
		// thread.
		new CacheAsyncTask().execute(MESSAGE_CLEAR);
	}

	public void flushCache() {
		new CacheAsyncTask().execute(MESSAGE_FLUSH);
	}

	public void closeCache() {
		new CacheAsyncTask().execute(MESSAGE_CLOSE);
	}
	
	public void clearCacheDirectly() {
		clearCacheInternal();
	}
	
	protected class CacheAsyncTask extends AsyncTask<Object, Void, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			// params[0] must be an Integer message code. Unknown codes do nothing.
			switch ((Integer)params[0]) {
				case MESSAGE_CLEAR:
					clearCacheInternal();
					break;
				case MESSAGE_INIT_DISK_CACHE:
					initDiskCacheInternal();
					break;
				case MESSAGE_FLUSH:
					flushCacheInternal();
					break;
				case MESSAGE_CLOSE:
					closeCacheInternal();
					break;
			}
			return null;
		}
	}
	
	/**
	 * Identity is the URL plus the requested size. The callback and the placeholder take no part
	 * in it.
	 */
	public static class ImageQuery {
		final String url;
		final int reqHeight;
		final int reqWidth;
		final Callback callback;
		Bitmap loadingBitmap;
		
		ScopedTaskController scopedTaskController = new ScopedTaskController();
		
		public ImageQuery(String url, int reqHeight, int reqWidth,
				Callback callback) {
			super();
			this.url = url;
			this.reqHeight = reqHeight;
			this.reqWidth = reqWidth;
			this.callback = callback;
			
			// Only this constructor tells the callback that the query was created.
			if (callback != null) {
				callback.onCreateQuery(this);
			}
		}
		
		public ImageQuery(String url, int reqHeight, int reqWidth,
				Callback callback, Bitmap loadingBitmap) {
			super();
			this.url = url;
			this.reqHeight = reqHeight;
			this.reqWidth = reqWidth;
			this.callback = callback;
			this.loadingBitmap = loadingBitmap;
		}
		
		@Override
		public boolean equals(Object object) {
			// Callers must pass an ImageQuery. Only URL, height and width are compared.
			ImageQuery query = (ImageQuery) object;
			return url.equals(query.getUrl()) &&
					reqHeight == query.getReqHeight() &&
					reqWidth == query.getReqWidth();
		}
		
		public Bitmap getLoadingBitmap() {
			return loadingBitmap;
		}

		public void setLoadingBitmap(Bitmap loadingBitmap) {
			this.loadingBitmap = loadingBitmap;
		}

		public final boolean isCancelled() {
			return scopedTaskController.isCancelled();
		}
		
		public void setCancel(boolean cancel) {
			scopedTaskController.setCancel(cancel);
		}

		public Callback getCallback() {
			return callback;
		}

		public String getUrl() {
			return url;
		}

		public int getReqHeight() {
			return reqHeight;
		}

		public int getReqWidth() {
			return reqWidth;
		}
		
		@Override
		public String toString() {
			// Used as the cache key, with height first. A 120-high, 80-wide query gives "120x80\t"
			// followed by the URL.
			return reqHeight + "x" + reqWidth + "\t" + url;
		}
		
		public static abstract class Callback {
			public void onCreateQuery(ImageQuery query) {}
			
			public abstract void handle(ImageQuery query, Bitmap bmp);
			
			public void onClearCache() {}
		}
	}
}
