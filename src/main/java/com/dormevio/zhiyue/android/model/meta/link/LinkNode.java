/*
 * Holds one item of a doubly linked list. The item is fixed, while pre and next are relinked by
 * the list.
 */
package com.dormevio.zhiyue.android.model.meta.link;

/**
 * A node of a doubly linked Link.
 */
public class LinkNode<T> {

	final T data;

	LinkNode<T> pre;

	LinkNode<T> next;

	public LinkNode(T data) {
		this.data = data;
	}

	public T getData() {
		return data;
	}

	public LinkNode<T> getPre() {
		return pre;
	}

	public void setPre(LinkNode<T> pre) {
		this.pre = pre;
	}

	public LinkNode<T> getNext() {
		return next;
	}

	public void setNext(LinkNode<T> next) {
		this.next = next;
	}

	/**
	 * False on the last node, which ends a walk from the head.
	 */
	public boolean hasNext() {
		return next != null;
	}

}
