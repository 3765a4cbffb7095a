package com.dormevio.zhiyue.android.model.meta.draft;

/**
 * A contribution to the community: text, an optional image (path and rotation) and the vendors
 * to share to, each id followed by a comma ("11,12,").
 */
public class PostDraft extends Draft {

	/**
	 * Same form as Vendors.getTarget(): every id ends with a comma, and the value is empty when no
	 * vendor is bound.
	 */
	String targets;
	String postText;
	/**
	 * path and rotate together describe the optional image.
	 */
	String path;
	int rotate;

	public PostDraft() {
	}

	public PostDraft(long postTime, String targets, String postText,
			String path, int rotate, UploadStat stat) {
		super(postTime, stat);
		this.targets = targets;
		this.postText = postText;
		this.path = path;
		this.rotate = rotate;
	}

	public String getTargets() {
		return targets;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}

	public String getPostText() {
		return postText;
	}

	public void setPostText(String postText) {
		this.postText = postText;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getRotate() {
		return rotate;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}

	@Override
	public String viewPostText() {
		return postText;
	}

	@Override
	public String name() {
		return "投稿";
	}

}
