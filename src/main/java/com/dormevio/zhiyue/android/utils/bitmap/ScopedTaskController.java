package com.dormevio.zhiyue.android.utils.bitmap;

/**
 * A cancel flag shared between the caller that owns a group of loads and the tasks doing them.
 */
public class ScopedTaskController {
	/**
	 * volatile, so a flag set on one thread is seen by task threads without locking.
	 */
	private volatile boolean cancelled;

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancel(boolean cancel) {
		cancelled = cancel;
	}
}
