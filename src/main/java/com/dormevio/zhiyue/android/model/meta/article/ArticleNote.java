/*
 * Holds an editor's note text with its writer's name and picture. There are no setters; the empty
 * constructor leaves all three null.
 */
package com.dormevio.zhiyue.android.model.meta.article;

/**
 * An editor's note on an article and who wrote it.
 */
public class ArticleNote {

	String noteText;
	String noteUserName;
	String noteUserImage;

	public ArticleNote() {
	}

	public ArticleNote(String noteText, String noteUserName,
			String noteUserImage) {
		this.noteText = noteText;
		this.noteUserName = noteUserName;
		this.noteUserImage = noteUserImage;
	}

	public String getNoteText() {
		return noteText;
	}

	public String getNoteUserName() {
		return noteUserName;
	}

	public String getNoteUserImage() {
		return noteUserImage;
	}

}
