package com.dormevio.zhiyue.android.model.meta.push;

/**
 * A push message: the app (pid) it is for, the article (aid) it opens and its text.
 */
public class PushVO {

	/**
	 * The ids stay 0 until they are set.
	 */
	private long pid;
	private long aid;
	private String msg;

	/**
	 * The fields are filled one by one through the setters.
	 */
	public PushVO() {
	}

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
