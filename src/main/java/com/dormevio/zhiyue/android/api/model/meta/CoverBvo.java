/*
 * Bean for one cover: a clip id, a title and a picture string; CoverProvider returns one for the
 * current cover and a list for the history.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class CoverBvo {

	private String clipId;
	private String title;
	private String pic;

	public CoverBvo() {
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

}
