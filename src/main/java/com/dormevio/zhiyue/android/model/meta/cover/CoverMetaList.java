package com.dormevio.zhiyue.android.model.meta.cover;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers, newest first.
 */
public class CoverMetaList extends ArrayList<CoverMeta> {

	public CoverMetaList(int initialCapacity) {
		super(initialCapacity);
	}

	public void addNew(CoverMeta cover) {
		// Index 0 keeps the newest cover first.
		add(0, cover);
	}

	/** Appends the older covers that the list does not hold yet. */
	public void putOld(List<CoverMeta> covers) {
		for (CoverMeta cover : covers) {
			// Uses ClipMeta equality, so the image is ignored when looking for a cover.
			if (!contains(cover))
				add(cover);
		}
	}

}
