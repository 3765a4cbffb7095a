package com.dormevio.zhiyue.android.model.meta.article;

/**
 * The current user's relation to an article: liked is 1 (liked), -1 (disliked) or 0 (neither).
 */
public class UserStat {

	int liked;
	boolean readed;
	boolean commented;

	/**
	 * liked starts at 0, meaning neither liked nor disliked.
	 */
	public UserStat() {
	}

	public UserStat(int liked, boolean readed, boolean commented) {
		this.liked = liked;
		this.readed = readed;
		this.commented = commented;
	}

	/**
	 * Takes the other's like state; read and commented stay set once either side has them.
	 */
	public void meger(UserStat userStat) {
		// The other's liked always wins, even 0, so a merge can clear a like.
		this.liked = userStat.getLiked();
		// Once true, read and commented are never reset by a merge.
		this.readed = this.readed || userStat.isReaded();
		this.commented = this.commented || userStat.isCommented();
	}

	public int getLiked() {
		return liked;
	}

	public void setLiked(int liked) {
		this.liked = liked;
	}

	public boolean isReaded() {
		return readed;
	}

	public void setReaded(boolean readed) {
		this.readed = readed;
	}

	public boolean isCommented() {
		return commented;
	}

	public void setCommented(boolean commented) {
		this.commented = commented;
	}

}
