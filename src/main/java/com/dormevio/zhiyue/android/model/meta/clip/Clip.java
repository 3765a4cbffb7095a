package com.dormevio.zhiyue.android.model.meta.clip;

/**
 * A clip with its paging offset: next is the offset of the next page, "-1" at the end.
 */
public class Clip {

	ClipMeta meta;
	String next;

	public Clip() {
	}

	public Clip(ClipMeta meta, String next) {
		this.meta = meta;
		this.next = next;
	}

	public ClipMeta getMeta() {
		return meta;
	}

	public String getNext() {
		return next;
	}

	/**
	 * Set it to "-1" when there is no further page.
	 */
	public void setNext(String next) {
		this.next = next;
	}

	/**
	 * Throws NullPointerException when meta is null, as after the empty constructor.
	 */
	public String getId() {
		return meta.getId();
	}

	public String getName() {
		return meta.getName();
	}

}
