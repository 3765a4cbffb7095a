/*
 * Loads a batch of article images through the scoped fetcher and reports progress in groups. One
 * inner callback tracks each created query, drops and recycles cancelled results, and hands
 * finished URLs to the caller in chunks. A final allFinished fires once no tracked query is left.
 * cancelAll marks every pending query of the latest batch as cancelled.
 */
package com.dormevio.zhiyue.android.view.activity.article;

import android.graphics.Bitmap;

import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.bitmap.ImageWorker;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ArticleImageLoader {

	private final ZhiyueScopedImageFetcher imageFetcher;

	public ArticleImageLoader(ZhiyueScopedImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}

	/**
	 * Holds only the most recent batch; load replaces it without cancelling the earlier one, so
	 * cancelAll reaches only the latest batch.
	 */
	InnerCallback	innerCallback;

	public void cancelAll() {
		if (innerCallback != null) {
			innerCallback.cancelAll();
		}
	}

	/**
	 * A null or empty list starts nothing and leaves the previous callback in place.
	 */
	public void load(List<String> imageURLs, Callback callback) {
		if (imageURLs != null && imageURLs.size() > 0) {
			innerCallback = new InnerCallback(imageURLs, callback);
			Log.d("ArticleImageLoader", "ArticleImageLoader - batch query size = " + imageURLs.size());
			for (String url : imageURLs) {
				Log.d("ArticleImageLoader", "ArticleImageLoader - start url = " + url);
				imageFetcher.loadImage(url, innerCallback);
			}
		}
	}

	private class InnerCallback extends ImageWorker.ImageQuery.Callback {
		final HashSet<ImageWorker.ImageQuery>		queries;
		final int						itemCallbackSize;							// 部分回调
		final ArticleImageLoader.Callback	callback;
		final ArrayList<ImageWorker.ImageQuery>		finishedQueries;

		public InnerCallback(List<String> imageURLs, ArticleImageLoader.Callback callback) {
			queries = new HashSet<ImageWorker.ImageQuery>(imageURLs.size());
			// Chunk size grows with the batch: 1 or 2 URLs give 2, 3 to 6 give 3, and 7 or more
			// give 4. For example, 5 URLs report in chunks of 3.
			itemCallbackSize = imageURLs.size() > 2 ? (imageURLs.size() > 6 ? 4 : 3) : 2;
			this.callback = callback;
			finishedQueries = new ArrayList<ImageWorker.ImageQuery>(3);
		}

		/**
		 * Because the set is cleared, a later result for one of these queries is handled only
		 * through its cancelled flag in handle.
		 */
		public void cancelAll() {
			Log.d("ArticleImageLoader", "ArticleImageLoader - query canceled size = " + queries.size());
			for (ImageWorker.ImageQuery query : queries) {
				if (!query.isCancelled()) {
					query.setCancel(true);
				}
			}
			queries.clear();
		}

		@Override
		public void onCreateQuery(ImageWorker.ImageQuery query) {
			queries.add(query);
		}

		@Override
		public void handle(ImageWorker.ImageQuery query, Bitmap bitmap) {
			queries.remove(query);
			if (query.isCancelled()) { // 如果是cancelled的query不用交付了
				Log.d("ArticleImageLoader", "ArticleImageLoader - query canceled " + query.getUrl());
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
				return;
			}

			Log.d("ArticleImageLoader", "ArticleImageLoader - query finished" + query.getUrl());
			// When this was the last tracked query, allFinished fires, and any URLs still waiting
			// in the chunk are cleared without a finished call.
			if (queries.isEmpty()) {
				Log.d("ArticleImageLoader", "all finished");
				// 如果都取完了
				callback.allFinished();
				finishedQueries.clear();
			} else { // 部分调用
				finishedQueries.add(query);
				Log.d("ArticleImageLoader", "finished size = " + finishedQueries.size());
				if (finishedQueries.size() >= itemCallbackSize) {
					ArrayList<String> urls = new ArrayList<String>(finishedQueries.size());
					for (ImageWorker.ImageQuery url : finishedQueries) {
						urls.add(url.getUrl());
					}
					callback.finished(urls);
					finishedQueries.clear();
				}
			}

		}
	}

	public interface Callback {
		void allFinished();

		void finished(List<String> imageURL);
	}
}
