package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the ClipItemManager of each clip by clip id. At most capacity managers are kept; past that
 * the least recently used one is dropped.
 */
public class ClipItemManagers {

	final ArticleManager articleManager;
	final CardMetaBuilder cardMetaBuilder;
	final ZhiyueApi api;
	final LinkedHashMap<String, ClipItemManager> managers;

	public ClipItemManagers(final int capacity, ArticleManager articleManager,
			CardMetaBuilder cardMetaBuilder, ZhiyueApi api) {
		this.articleManager = articleManager;
		this.cardMetaBuilder = cardMetaBuilder;
		this.api = api;
		// Access order (true) makes get() and grab() count as use, so the clip used longest ago is
		// the one dropped.
		managers = new LinkedHashMap<String, ClipItemManager>(capacity, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, ClipItemManager> eldest) {
				// Checked after each put. With capacity 3, the fourth new clip drops the eldest
				// entry.
				return size() > capacity;
			}
		};
	}

	/** Null when the clip has no manager. */
	public synchronized ClipItemManager get(String clipId) {
		return managers.get(clipId);
	}

	/** The clip's manager, made when it has none. */
	public synchronized ClipItemManager grab(String clipId) {
		// grab() is synchronized, so two callers never make two managers for one clip.
		ClipItemManager manager = managers.get(clipId);
		if (manager == null) {
			manager = new ClipItemManager(api, articleManager, cardMetaBuilder, clipId);
			managers.put(clipId, manager);
		}
		return manager;
	}
}
