/*
 * A bean that gathers in one answer what separate calls otherwise fetch: the version, columns,
 * user, stylesheet, feed, contributions and cover. It only carries data through getters and
 * setters, and any field left unset is null.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import java.util.List;

/**
 * Answer of the startup call: each part is present only when it was asked for.
 */
public class AppStartup {

	private AppVersion version;
	/**
	 * The column list, of the ClipMeta type that MetaParser.toAppColumns also returns.
	 */
	private List<ClipMeta> columns;
	private VoUserMe user;
	private VoCss css;
	private VoUserFeeds feed;
	private ContribWithUserBvo contrib;
	private CoverBvo cover;

	public AppStartup() {
	}

	public AppVersion getVersion() {
		return version;
	}

	public void setVersion(AppVersion version) {
		this.version = version;
	}

	public List<ClipMeta> getColumns() {
		return columns;
	}

	public void setColumns(List<ClipMeta> columns) {
		this.columns = columns;
	}

	public VoUserMe getUser() {
		return user;
	}

	public void setUser(VoUserMe user) {
		this.user = user;
	}

	public VoCss getCss() {
		return css;
	}

	public void setCss(VoCss css) {
		this.css = css;
	}

	public VoUserFeeds getFeed() {
		return feed;
	}

	public void setFeed(VoUserFeeds feed) {
		this.feed = feed;
	}

	public ContribWithUserBvo getContrib() {
		return contrib;
	}

	public void setContrib(ContribWithUserBvo contrib) {
		this.contrib = contrib;
	}

	public CoverBvo getCover() {
		return cover;
	}

	public void setCover(CoverBvo cover) {
		this.cover = cover;
	}

}
