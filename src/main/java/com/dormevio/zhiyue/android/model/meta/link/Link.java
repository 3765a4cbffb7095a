package com.dormevio.zhiyue.android.model.meta.link;

import java.util.Collections;
import java.util.List;

/**
 * A doubly linked list reached from its head. Subclasses may unlink nodes themselves, so the list
 * keeps no tail or count and walks from the head instead.
 */
public class Link<T> {

	protected LinkNode<T> head;

	public Link() {
	}

	public LinkNode<T> firstNode() {
		return head;
	}

	/** Number of nodes. */
	public int size() {
		int size = 0;
		// Walks the whole list, so each call costs one step per node.
		for (LinkNode<T> node = head; node != null; node = node.getNext())
			size++;
		return size;
	}

	/** Empties the list and returns the nodes it held, from their first. */
	public LinkNode<T> reset() {
		// The returned nodes keep their links, so the caller can still walk them.
		LinkNode<T> old = head;
		head = null;
		return old;
	}

	/** Puts the items before the head, keeping their order. */
	public void addBeforeHead(List<T> data) {
		// Going backwards and pushing each item to the front keeps the order: [a,b] put before c
		// gives a, b, c.
		for (int i = data.size() - 1; i >= 0; i--) {
			LinkNode<T> node = new LinkNode<T>(data.get(i));
			if (head != null) {
				node.setNext(head);
				head.setPre(node);
			}
			head = node;
		}
	}

	/**
	 * Puts one item before the head. Goes through addBeforeHead(List), so a subclass that keeps
	 * counts there sees this item too.
	 */
	public void addBeforHead(T data) {
		addBeforeHead(Collections.singletonList(data));
	}

	/** Puts the items after the last node, keeping their order. */
	public void append(List<T> data) {
		// Finds the tail by walking, since no tail is kept.
		LinkNode<T> last = head;
		while (last != null && last.hasNext())
			last = last.getNext();
		for (T item : data) {
			LinkNode<T> node = new LinkNode<T>(item);
			// On an empty list the first new item becomes the head.
			if (last == null) {
				head = node;
			} else {
				last.setNext(node);
				node.setPre(last);
			}
			last = node;
		}
	}

}
