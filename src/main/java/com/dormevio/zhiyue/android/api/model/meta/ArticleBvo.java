/*
 * A plain bean for one article as parsed from the server, with nothing beyond getters and setters.
 * It carries the article's identity and text, its source and image references, its counters and
 * comments that come with it. Fields left unset keep Java defaults: null for objects and 0 for
 * numbers.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/**
 * An article as the server sends it; articleTime is in seconds, imgDim is "WxH" and type indexes ArticleContent.Type.
 */
public class ArticleBvo {

	private String id;
	private String title;
	/**
	 * Because the value is in seconds, multiply by 1000 before comparing it with
	 * System.currentTimeMillis or building a java.util.Date.
	 */
	private long articleTime;
	private String url;
	private String shareText;
	private VoSource source;
	/**
	 * A single image id, kept apart from the images list.
	 */
	private String imageId;
	private List<ImageInfo> images;
	/**
	 * Example: "640x480" means width 640 and height 480, the order ZhiyueUrl.genImageUrl also
	 * writes.
	 */
	private String imgDim;
	/**
	 * An int, so an answer without a type reads as 0, the first index.
	 */
	private int type;
	private String content;
	private ArticleStatBvo stat;
	/**
	 * note and noteUser are set independently; either may be null.
	 */
	private String note;
	private UserInfo noteUser;
	/**
	 * Plain counts as received; nothing here changes them after a like or a comment.
	 */
	private int like;
	private int read;
	private int commented;
	/**
	 * Comments sent with the article, apart from the paged list that getArticleCommentsWithContent
	 * returns.
	 */
	private List<CommentBvo> comments;

	public ArticleBvo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getArticleTime() {
		return articleTime;
	}

	public void setArticleTime(long articleTime) {
		this.articleTime = articleTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShareText() {
		return shareText;
	}

	public void setShareText(String shareText) {
		this.shareText = shareText;
	}

	public VoSource getSource() {
		return source;
	}

	public void setSource(VoSource source) {
		this.source = source;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public List<ImageInfo> getImages() {
		return images;
	}

	public void setImages(List<ImageInfo> images) {
		this.images = images;
	}

	public String getImgDim() {
		return imgDim;
	}

	public void setImgDim(String imgDim) {
		this.imgDim = imgDim;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public UserInfo getNoteUser() {
		return noteUser;
	}

	public void setNoteUser(UserInfo noteUser) {
		this.noteUser = noteUser;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getCommented() {
		return commented;
	}

	public void setCommented(int commented) {
		this.commented = commented;
	}

	public List<CommentBvo> getComments() {
		return comments;
	}

	public void setComments(List<CommentBvo> comments) {
		this.comments = comments;
	}

}
