/*
 * Mutable bean for one community-board contribution, as listed in ContribWithUserBvo.contribs and
 * parsed by ContribProvider. It holds the creator as an id string, not a user, so a caller
 * resolves name and avatar through the page's map, and HashMap.get returns null for an id missing
 * there. Nested values are the counters in stat, a list of comments and an optional embedded
 * article.
 */
package com.dormevio.zhiyue.android.api.model.meta;

import java.util.List;

/**
 * A community contribution; creator is a key of ContribWithUserBvo.createrMap.
 */
public class ContribBvo {

	private String id;
	/**
	 * Only an id; the name and avatar live in the enclosing page's UserInfo map.
	 */
	private String creator;
	private long createTime;
	private String target;
	private String imageId;
	private String text;
	/**
	 * Separate counter object beside like and commented; nothing here keeps the two sets of
	 * numbers in step.
	 */
	private ArticleStatBvo stat;
	private int like;
	private int commented;
	/**
	 * The setter keeps the given list reference as is, so later changes to that list show through
	 * getComments.
	 */
	private List<CommentBvo> comments;
	private String title;
	private int type;
	/**
	 * False until set.
	 */
	private boolean pin;
	/**
	 * A plain long like createTime; nothing here checks that it is not earlier than createTime.
	 */
	private long updateTime;
	private ArticleBvo article;
	private String shareURL;

	public ContribBvo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArticleStatBvo getStat() {
		return stat;
	}

	public void setStat(ArticleStatBvo stat) {
		this.stat = stat;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isPin() {
		return pin;
	}

	public void setPin(boolean pin) {
		this.pin = pin;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public ArticleBvo getArticle() {
		return article;
	}

	public void setArticle(ArticleBvo article) {
		this.article = article;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

}
