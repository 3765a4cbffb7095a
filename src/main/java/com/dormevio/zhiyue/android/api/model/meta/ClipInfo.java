/*
 * Bean holding a clip's id and name; FeedItemBvo carries one beside its article.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class ClipInfo {

	private String clipId;
	private String name;

	public ClipInfo() {
	}

	public String getClipId() {
		return clipId;
	}

	public void setClipId(String clipId) {
		this.clipId = clipId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
