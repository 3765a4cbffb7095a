/*
 * Keeps a card's articles as a linked chain of CardMeta groups, each a list of atoms, and tracks
 * the total atom count in atomSize alongside the chain. Append, addBeforeHead, reset and
 * removeAtom each update that count, and getAtom relies on it to bound indexes before walking the
 * groups. check recounts the chain and compares the result with atomSize, and articleIds flattens
 * the chain into article ids in order.
 */
package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.model.meta.link.Link;
import com.dormevio.zhiyue.android.model.meta.link.LinkNode;

import java.util.ArrayList;
import java.util.List;

public class CardLink extends Link<CardMeta> {

	final String id;

	/**
	 * Total number of atoms across all groups, not the number of groups.
	 */
	int atomSize = 0;

	public CardLink(String id) {
		super();
		this.id = id;
	}

	public CardLink(String id, List<CardMeta> linkData) {
		super();
		this.id = id;
		// append() already counts the atoms
		append(linkData);
	}

	public int atomSize() {
		return atomSize;
	}

	/**
	 * Walks every node, sums the group sizes, and returns true when the total equals atomSize.
	 */
	public boolean check() {
		int size = 0;
		LinkNode<CardMeta> firstNode = first();
		if (firstNode == null) {
			if (size != atomSize) {
				String error = null;
				int i = error.indexOf("a");
			} else
				return true;
		} else {
			LinkNode<CardMeta> lmn = firstNode;
			for (; lmn.hasNext(); lmn = lmn
					.getNext()) {
				CardMeta meta = lmn.getData();
				for (int i = 0; i < meta.size(); i++) {
					String s = meta.get(i).getArticleId();
				}
				size += meta.size();
			}
			// the last node is not covered by the loop above
			if (lmn != null) {
				CardMeta meta = lmn.getData();
				for (int i = 0; i < meta.size(); i++) {
					String s = meta.get(i).getArticleId();
				}
				size += meta.size();
			}
			if (size != atomSize) {
				String error = null;
				int i = error.indexOf("a");
			} else
				return true;
		}
		return false;
	}

	/**
	 * Removes only the first atom with this article id, scanning groups from front to back;
	 * nothing changes if the id is absent.
	 */
	public void removeAtom(String articleId) {
		LinkNode<CardMeta> firstNode = first();
		if (firstNode == null)
			return;

		for (LinkNode<CardMeta> lmn = firstNode; lmn != null; lmn = lmn
				.getNext()) {
			CardMeta meta = lmn.getData();
			int i = 0;
			for (; i < meta.size(); i++) {
				CardMetaAtom atom = meta.get(i);
				if (atom.getArticleId().equals(articleId))
					break;
			}
			if (i == meta.size()) {
				continue;
			}

			meta.remove(i);
			// An emptied group is spliced out: a head group is replaced by its successor,
			// otherwise its neighbours are linked past it.
			if (meta.size() == 0) {
				LinkNode<CardMeta> pre = lmn.getPre();
				LinkNode<CardMeta> next = lmn.getNext();
				if (pre == null) { // 头
					this.head = next;
				} else {
					pre.setNext(next);
					if (next != null)
						next.setPre(pre);
				}
			}
			// Decremented once per removed atom, whether or not its group was unlinked.
			atomSize--;
			break;
		}
	}

	/** 获取卡片中的一个原子(文章) */
	public CardMetaAtom getAtom(int index) {
		// Indexes at or above the count fail fast, while a negative index skips the walk and
		// returns null.
		if (index >= atomSize)
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ atomSize);

		LinkNode<CardMeta> firstNode = first();
		CardMetaAtom atom = null;
		// Subtracts each group's size until the index falls inside a group. For example, with
		// groups of 3 and 2 and index 4, the index is past the first group, leaving 1, which is
		// the second atom of the next group.
		while (index >= 0) {
			CardMeta meta = firstNode.getData();
			if (index < meta.size()) {
				atom = meta.get(index);
				break;
			} else {
				index = index - meta.size();
				firstNode = firstNode.getNext();

			}
		}
		return atom;
	}

	@Override
	public LinkNode<CardMeta> reset() {
		// The count is cleared together with the chain so that the two stay in step.
		atomSize = 0;
		return super.reset();
	}

	/** 把新的列表放在最前面 */
	@Override
	public void addBeforeHead(List<CardMeta> single) {
		super.addBeforeHead(single);
		addAtomSize(single);
	}

	@Override
	public void append(List<CardMeta> data) {
		super.append(data);
		addAtomSize(data);
	}

	public String getId() {
		return id;
	}

	public LinkNode<CardMeta> first() {
		return this.firstNode();
	}

	/** 卡片存着的文章 */
	public ArrayList<String> articleIds() {
		ArrayList<String> ids = new ArrayList<String>(this.size() + 20);
		LinkNode<CardMeta> linkMetaNode = first();
		while (linkMetaNode != null) {
			CardMeta cardMeta = linkMetaNode.getData();

			for (int i = 0; i < cardMeta.size(); i++) {
				CardMetaAtom atom = cardMeta.get(i);
				ids.add(atom.getArticleId());
			}

			linkMetaNode = linkMetaNode.getNext();
		}
		return ids;
	}

	/**
	 * Adds the sizes of the groups just linked; both add paths call it after the superclass
	 * insertion.
	 */
	private void addAtomSize(List<CardMeta> data) {
		for (CardMeta meta : data) {
			atomSize += meta.size();
		}
	}

}
