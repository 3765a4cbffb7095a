package com.dormevio.zhiyue.android.service.draft;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each thread it makes after the prefix and a running number, for example "current-1".
 */
public class ThreadFactoryImpl implements ThreadFactory {

	final String namePrefix;

	/**
	 * Atomic, so threads made at the same time still get distinct numbers; numbering starts at 1.
	 */
	final AtomicInteger count = new AtomicInteger();

	public ThreadFactoryImpl(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, namePrefix + "-" + count.incrementAndGet());
	}
}
