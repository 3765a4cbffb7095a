/*
 * Bean for one page of contributions: contribs holds the items, createrMap maps each item's
 * creator id to a UserInfo, next is a page string and counts carries MyFeedback tallies.
 * ContribProvider parses whole pages of this type and can store one as JSON.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.HashMap;
import java.util.List;

/**
 * One page of contributions with their creators by id.
 */
public class ContribWithUserBvo {

	private List<ContribBvo> contribs;
	/**
	 * Declared as HashMap rather than Map, so setters and callers must use that class.
	 */
	private HashMap<String, UserInfo> createrMap;
	private String next;
	private MyFeedback counts;

	public ContribWithUserBvo() {
	}

	public List<ContribBvo> getContribs() {
		return contribs;
	}

	public void setContribs(List<ContribBvo> contribs) {
		this.contribs = contribs;
	}

	public HashMap<String, UserInfo> getCreaterMap() {
		return createrMap;
	}

	public void setCreaterMap(HashMap<String, UserInfo> createrMap) {
		this.createrMap = createrMap;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public MyFeedback getCounts() {
		return counts;
	}

	public void setCounts(MyFeedback counts) {
		this.counts = counts;
	}

}
