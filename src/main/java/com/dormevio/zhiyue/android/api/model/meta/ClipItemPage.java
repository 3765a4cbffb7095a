package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/**
 * One page of a clip's articles; next is the offset of the following page, "-1" at the end.
 */
public class ClipItemPage {

	private ClipInfo clip;
	/**
	 * Text, like the providers' offset arguments; test the end with "-1".equals(next), not ==.
	 */
	private String next;
	private List<VoArticleDetail> articles;

	public ClipItemPage() {
	}

	public ClipInfo getClip() {
		return clip;
	}

	public void setClip(ClipInfo clip) {
		this.clip = clip;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public List<VoArticleDetail> getArticles() {
		return articles;
	}

	public void setArticles(List<VoArticleDetail> articles) {
		this.articles = articles;
	}

}
