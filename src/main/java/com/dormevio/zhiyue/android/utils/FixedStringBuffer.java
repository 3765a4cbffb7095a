package com.dormevio.zhiyue.android.utils;

/**
 * A buffer that holds at most capacity characters.
 */
public class FixedStringBuffer {

	final StringBuilder sb;
	final int capacity;
	final boolean cut;

	/**
	 * @param cut whether a string that does not fit is cut to fill the buffer, rather than
	 *            dropped
	 */
	public FixedStringBuffer(int capacity, boolean cut) {
		this.sb = new StringBuilder(capacity);
		this.capacity = capacity;
		this.cut = cut;
	}

	/** Returns false when the string did not fit whole: the buffer is full. */
	public boolean append(String str) {
		int room = capacity - sb.length();
		// A string that exactly fills the remaining room still counts as fitting.
		if (str.length() <= room) {
			sb.append(str);
			return true;
		}
		if (cut)
			sb.append(str, 0, room);
		return false;
	}

	@Override
	public String toString() {
		return sb.toString();
	}

}
