/*
 * Mutable bean for one comment, filled through its setters and read through its getters;
 * ContribBvo keeps a list of these.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A comment; createTime is in seconds, seconds is the length of an audio comment.
 */
public class CommentBvo {

	private String id;
	private String name;
	private String image;
	private String text;
	private long createTime;
	/**
	 * A plain int with no constants defined here, and zero until set, so an unset type cannot be
	 * told apart from an explicit 0.
	 */
	private int type;
	/**
	 * A long that defaults to zero, so a comment whose length was never set reads as 0.
	 */
	private long seconds;

	public CommentBvo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getSeconds() {
		return seconds;
	}

	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

}
