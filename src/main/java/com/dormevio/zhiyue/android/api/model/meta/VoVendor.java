/*
 * Mutable bean for one vendor entry, listed in VoUserMe.vendors and returned as a list by
 * UserInfoProvider.getVendors.
 */
package com.dormevio.zhiyue.android.api.model.meta;

/**
 * A weibo vendor ("11" Sina, "12" Tencent); url binds the user to it, expiredInSeconds is how long a binding lasts.
 */
public class VoVendor {

	private String id;
	private String name;
	private String icon;
	private String url;
	/**
	 * Separate from binded; nothing here keeps the two consistent, so binded false with a bindName
	 * set can occur.
	 */
	private String bindName;
	private boolean binded;
	private String weiboUrl;
	/**
	 * A relative count of seconds held as a long; nothing here turns it into an absolute time.
	 */
	private long expiredInSeconds;

	public VoVendor() {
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBindName() {
		return bindName;
	}

	public void setBindName(String bindName) {
		this.bindName = bindName;
	}

	public boolean isBinded() {
		return binded;
	}

	public void setBinded(boolean binded) {
		this.binded = binded;
	}

	public String getWeiboUrl() {
		return weiboUrl;
	}

	public void setWeiboUrl(String weiboUrl) {
		this.weiboUrl = weiboUrl;
	}

	public long getExpiredInSeconds() {
		return expiredInSeconds;
	}

	public void setExpiredInSeconds(long expiredInSeconds) {
		this.expiredInSeconds = expiredInSeconds;
	}

}
