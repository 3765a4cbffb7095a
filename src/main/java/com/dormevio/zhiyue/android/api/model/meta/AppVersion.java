/*
 * A bean for the server's version answer: a version string, a url and the change notes, each null
 * until set.
 */
package com.dormevio.zhiyue.android.api.model.meta;

public class AppVersion {

	private String version;
	private String url;
	private String changes;

	public AppVersion() {
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getChanges() {
		return changes;
	}

	public void setChanges(String changes) {
		this.changes = changes;
	}

}
