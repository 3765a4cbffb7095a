/*
 * Bean for the current user as UserInfoProvider.getUserMe returns it: an id, name and avatar, a
 * creation time as a long, the anoymous int and the list of VoVendor entries. Fields hold whatever
 * the parser set, with no checks here.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

public class VoUserMe {

	private String userId;
	private String name;
	private String avatar;
	private long createTime;
	private int anoymous;
	/**
	 * The same element type UserInfoProvider.getVendors returns on its own.
	 */
	private List<VoVendor> vendors;

	public VoUserMe() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getAnoymous() {
		return anoymous;
	}

	public void setAnoymous(int anoymous) {
		this.anoymous = anoymous;
	}

	public List<VoVendor> getVendors() {
		return vendors;
	}

	public void setVendors(List<VoVendor> vendors) {
		this.vendors = vendors;
	}

}
