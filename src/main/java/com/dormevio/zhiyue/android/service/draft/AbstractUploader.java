package com.dormevio.zhiyue.android.service.draft;

/**
 * An upload job for the draft upload service's executor; run() does the work of runImpl().
 */
public abstract class AbstractUploader implements Runnable {

	@Override
	public void run() {
		// Exceptions from runImpl() are not caught here.
		runImpl();
	}

	public abstract void runImpl();
}
