package com.dormevio.zhiyue.android.model.meta.contrib;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches contributions by id, so every list shares one instance per contribution.
 */
public class ContribItemMap {

	ConcurrentHashMap<String, ContribItem> data = new ConcurrentHashMap<String, ContribItem>();

	public ContribItemMap() {
	}

	public ContribItem get(String id) {
		return data.get(id);
	}

	/**
	 * On a repeat id the cached instance absorbs the new data and is returned, so callers should
	 * keep the returned object and not their argument.
	 */
	public ContribItem add(ContribItem item) {
		// putIfAbsent checks and inserts in one step, so two threads adding the same id end up
		// sharing one instance.
		ContribItem old = data.putIfAbsent(item.getId(), item);
		if (old == null)
			return item;
		old.merge(item);
		return old;
	}

}
