package com.dormevio.zhiyue.android.model;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands objects from one screen to the next within the process: put gives an id to send in an
 * intent, peek finds the object again by it.
 */
public class ZhiyueBundle {

	private static final ZhiyueBundle instance = new ZhiyueBundle();

	/**
	 * Starts at 0 and is read through incrementAndGet, so the first id is 1 and 0 never names a
	 * value.
	 */
	final AtomicLong lastId = new AtomicLong();

	final ConcurrentHashMap<Long, Object> values = new ConcurrentHashMap<Long, Object>();

	public static ZhiyueBundle getInstance() {
		return instance;
	}

	/**
	 * A null value throws NullPointerException, because ConcurrentHashMap refuses null values.
	 */
	public long put(Object value) {
		long id = lastId.incrementAndGet();
		values.put(id, value);
		return id;
	}

	/**
	 * Leaves the entry in place, so repeated peeks find the same object; an unknown id gives null.
	 */
	public Object peek(long id) {
		return values.get(id);
	}

}
