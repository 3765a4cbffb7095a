/*
 * Caches articles by id with a reference count per entry, so several holders of the same article
 * share one instance. Putting an id that is already present merges the new copy into the cached
 * article and raises its count. Each remove lowers the count, and the entry is dropped once the
 * count reaches zero.
 */
package com.dormevio.zhiyue.android.model.meta.article;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class ArticleMap {

	private class ArticleWithRef {

		volatile int ref = 0;

		final Article article;

		public ArticleWithRef(Article article) {
			super();
			this.article = article;
			this.ref = 1;
		}

		public int addRef() {
			ref++;
			return ref;
		}

		public int release() {
			ref--;
			return ref;
		}

		public Article getArticle() {
			return article;
		}

	}

	ConcurrentHashMap<String, ArticleWithRef> data = new ConcurrentHashMap<String, ArticleWithRef>();

	public ArticleMap(int initialCapacity) {

	}

	public void clear() {
		data.clear();
	}

	public Article get(String id) {
		ArticleWithRef entry = data.get(id);
		if (entry != null) {
			return entry.getArticle();
		}
		return null;
	}

	/**
	 * When the id was already present, the cached instance is returned instead of the argument, so
	 * callers should use the return value.
	 */
	public Article put(Article article) {
		ArticleWithRef entry = data.get(article.getId());
		if (entry != null) {
			entry.addRef();
			Article old = entry.getArticle();
			old.merger(article);
		} else {
			entry = new ArticleWithRef(article);
			data.put(article.getId(), entry);
		}
		return entry.getArticle();
	}

	/**
	 * Unknown ids are ignored; an entry that was put twice needs two removes before it leaves the
	 * map.
	 */
	public void remove(String id) {
		ArticleWithRef entry = data.get(id);
		if (entry != null) {
			int ref = entry.release();
			if (ref == 0)
				data.remove(id);
		}
	}

	public void remove(Collection<String> ids) {
		for (String id : ids) {
			remove(id);
		}
	}

}
