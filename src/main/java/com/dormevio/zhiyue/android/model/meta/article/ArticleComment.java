/*
 * Plain data holder for one comment on an article: the author's name and image id, the text, the
 * creation time, and two numeric fields, type and second, that the class stores without
 * interpreting. It can be built in one step through the full constructor, or built empty and
 * filled through the setters; no field is validated.
 */
package com.dormevio.zhiyue.android.model.meta.article;

public class ArticleComment {
	String id;
	String userName;
	String userImageId;
	String text;
	long createTime;
	int type;
	long second;

	public ArticleComment() {
	}


	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Copies every argument as given, with no null checks.
	 */
	public ArticleComment(String id, String userName, String userImageId,
			String text, long createTime, int type, long second) {
		this.id = id;
		this.userName = userName;
		this.userImageId = userImageId;
		this.text = text;
		this.createTime = createTime;
		this.type = type;
		this.second = second;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserImageId(String userImageId) {
		this.userImageId = userImageId;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSecond(long second) {
		this.second = second;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public String getText() {
		return text;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getType() {
		return type;
	}

	public long getSecond() {
		return second;
	}

}
