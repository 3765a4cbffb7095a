/*
 * Bean for a user's name and avatar, the value type of ContribWithUserBvo.createrMap.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class UserInfo {

	private String name;
	private String avatar;

	public UserInfo() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
