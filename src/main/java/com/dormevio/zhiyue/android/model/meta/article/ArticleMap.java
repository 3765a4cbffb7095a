package com.dormevio.zhiyue.android.model.meta.article;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches articles by id with a reference count, so the same article put twice is shared and kept
 * until removed as many times.
 */
public class ArticleMap {

	private class ArticleWithRef {

		/**
		 * The increments and decrements are not atomic even though the field is volatile.
		 */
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

	/**
	 * initialCapacity is ignored.
	 */
	public ArticleMap(int initialCapacity) {

	}

	public void clear() {
		data.clear();
	}

	public Article get(String id) {
		ArticleWithRef a = data.get(id);
		if (a != null) {
			return a.getArticle();
		}
		return null;
	}

	/**
	 * On a repeat id the cached instance absorbs the new data and is returned, so callers should
	 * keep the returned object and not their argument.
	 */
	public Article put(Article article) {
		ArticleWithRef oldA = data.get(article.getId());
		if (oldA != null) {
			oldA.addRef();
			Article old = oldA.getArticle();
			old.merger(article);
		} else {
			oldA = new ArticleWithRef(article);
			data.put(article.getId(), oldA);
		}
		return oldA.getArticle();
	}

	public void remove(String id) {
		ArticleWithRef a = data.get(id);
		if (a != null) {
			// The entry leaves the map only when the count reaches zero. For example, put twice
			// and remove once leaves it cached.
			int ref = a.release();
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
