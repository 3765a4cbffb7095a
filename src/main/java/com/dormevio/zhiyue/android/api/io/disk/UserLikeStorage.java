/*
 * Keeps the text of the user's liked-articles first page in one file under a fixed key; reading
 * gives null when nothing is stored.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.IOException;

/**
 * The first page of the user's liked articles, one entry.
 */
public class UserLikeStorage extends FileStorage {

	static final String USER_LIKE = "userlike";

	public UserLikeStorage(StorageConfig config) {
		super(config);
	}

	/**
	 * store goes through newFile, which may delete other files beyond getMaxItems().
	 */
	public void storeUserLike(String content) throws IOException {
		store(USER_LIKE, content);
	}

	public String readUserLike() throws IOException {
		return read(USER_LIKE);
	}
}
