package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A parsed answer, as the ...WithContent calls of ZhiyueApi return it.
 */
public class MetaWithContent<T> {

	/**
	 * Set once in the constructor; the holder never changes, though T itself may.
	 */
	private final T meta;

	public MetaWithContent(T meta) {
		this.meta = meta;
	}

	public T getMeta() {
		return meta;
	}

}
