package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A parsed answer together with the JSON text it was parsed from, so the text can be stored.
 */
public class MetaWithContent<T> {

	private final T meta;
	private final String content;

	public MetaWithContent(T meta, String content) {
		this.meta = meta;
		this.content = content;
	}

	public T getMeta() {
		return meta;
	}

	public String getContent() {
		return content;
	}

}
