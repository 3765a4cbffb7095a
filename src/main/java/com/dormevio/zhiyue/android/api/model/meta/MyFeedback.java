package com.dormevio.zhiyue.android.api.model.meta;

/**
 * New likes (star) and comments on the user's own contributions; toString is the banner text.
 */
public class MyFeedback {

	private int star;
	private int comment;

	public MyFeedback() {
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	@Override
	public String toString() {
		// E.g. star 2, comment 0 gives "你收到了 2 个赞"; both 0 leave only "你收到了". The comma appears
		// only when both counts are non-zero.
		String text = "你收到了";
		if (star != 0)
			text += " " + star + " 个赞";
		if (star != 0 && comment != 0)
			text += "，";
		if (comment != 0)
			text += " " + comment + " 条评论";
		return text;
	}

}
