/*
 * Holds what the audio loader and player tasks report: the file, a status string, and the list
 * item view the result belongs to. Only the status can change after construction, which lets the
 * player task mark a failure on a result it has already built.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.view.activity.article.AbstractCommentListItemView;

import java.io.File;

public class PlayingResult {

	File file;
	String runningStat;
	AbstractCommentListItemView itemView;
	
	public PlayingResult(File file, String runningStat,
			AbstractCommentListItemView itemView) {
		super();
		this.file = file;
		this.runningStat = runningStat;
		this.itemView = itemView;
	}
	public File getFile() {
		return file;
	}
	public String getRunningStat() {
		return runningStat;
	}
	public AbstractCommentListItemView getItemView() {
		return itemView;
	}
	public void setRunningStat(String runningStat) {
		this.runningStat = runningStat;
	}
}
