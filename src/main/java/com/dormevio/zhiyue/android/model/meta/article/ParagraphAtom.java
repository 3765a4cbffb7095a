/*
 * Immutable piece of a paragraph, made of a type code (one of the four constants) and a string
 * whose meaning depends on that type.
 */
package com.dormevio.zhiyue.android.model.meta.article;

public class ParagraphAtom {

	public static final int TEXT = 0;
	public static final int IMG = 1;
	public static final int QUOTE = 2;
	public static final int LINK = 3;

	/** 文字 或 图片key */
	final String text;

	final int type;

	public ParagraphAtom(String text, int type) {
		super();
		this.text = text;
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public int getType() {
		return type;
	}

	/**
	 * Only text atoms and well-formed links produce plain text, with a link giving its middle name
	 * field; images and quotes yield an empty string.
	 */
	public String toRawText() {
		String rawText = "";
		switch (type) {
		case TEXT:
			rawText = text;
			break;
		case LINK:
			String[] fields = text.split("\\|");
			if (fields != null && fields.length == 3) {
				rawText = fields[1];
			}
			break;
		}
		return rawText;
	}

}
