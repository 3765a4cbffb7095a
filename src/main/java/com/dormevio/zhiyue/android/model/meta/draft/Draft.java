package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * Something the user wrote that waits for upload. Stored as JSON and read back with the concrete
 * class (see DraftTypeFactory); post_time is in milliseconds, reason tells why the upload failed.
 */
public abstract class Draft {

	/**
	 * Together with the class, post_time identifies a draft in DraftManager, so drafts of one
	 * class need distinct times.
	 */
	long post_time;
	String reason;
	UploadStat stat;

	/**
	 * Leaves stat null, so DraftManager.getFailed() does not count the draft.
	 */
	public Draft() {
	}

	public Draft(long postTime, UploadStat stat) {
		this.post_time = postTime;
		this.stat = stat;
	}

	public long getPost_time() {
		return post_time;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public UploadStat getStat() {
		return stat;
	}

	public void setStat(UploadStat stat) {
		this.stat = stat;
	}

	/** The text shown for the draft in lists and notifications. */
	public abstract String viewPostText();

	/** The kind of the draft, shown before its text. */
	public abstract String name();

}
