package com.dormevio.zhiyue.android.utils.bitmap;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The image package's own AsyncTask: doInBackground runs on an executor, and the result comes
 * back on the main thread to onPostExecute, or to onCancelled once cancel was called. execute uses
 * one serial thread, so the cache tasks run in the order they were started.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ImageAsyncTask");
			// Daemon threads never keep the JVM from exiting while image work is pending.
			thread.setDaemon(true);
			return thread;
		}
	};

	/**
	 * One thread, so tasks run one at a time in the order they were submitted.
	 */
	private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);

	/**
	 * For callers that want two tasks at once; no order is kept between them.
	 */
	public static final Executor DUAL_THREAD_EXECUTOR = Executors.newFixedThreadPool(2, THREAD_FACTORY);

	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called execute.
	 */
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final AtomicBoolean cancelled = new AtomicBoolean();
	/**
	 * Makes exactly one callback run: call() posts the result, and done() then finds it already
	 * posted.
	 */
	private final AtomicBoolean posted = new AtomicBoolean();
	private FutureTask<Result> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
		future = new FutureTask<Result>(() -> {
			Result result = doInBackground(params);
			postResult(result);
			return result;
		}) {
			@Override
			protected void done() {
				// Cancelled before it ran, or doInBackground threw: the task still finishes with null.
				postResult(null);
			}
		};
		executor.execute(future);
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		// The flag is set even when the future has already finished, so a result still queued on
		// the main thread goes to onCancelled.
		return future != null && future.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	private void postResult(final Result result) {
		if (posted.compareAndSet(false, true)) {
			// isCancelled is read when the callback runs, not when it was posted.
			HANDLER.post(() -> {
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
			});
		}
	}
}
