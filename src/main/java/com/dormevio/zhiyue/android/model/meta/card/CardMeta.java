package com.dormevio.zhiyue.android.model.meta.card;

import java.util.ArrayList;

/**
 * One card of a list: the articles (atoms) shown together.
 */
public class CardMeta extends ArrayList<CardMetaAtom> {

	/**
	 * The capacity is only a size hint; the card starts empty.
	 */
	public CardMeta(int initialCapacity) {
		super(initialCapacity);
	}

}
