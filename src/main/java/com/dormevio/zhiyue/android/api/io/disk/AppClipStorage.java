/*
 * Keeps the clip list and the first page of each clip as text files through FileStorage, keyed by
 * a fixed name or by "clip_" plus the clip id.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.IOException;

/**
 * The column list and the first page of each clip.
 */
public class AppClipStorage extends FileStorage {

	static final String CLIP_LIST = "cliplist";

	public AppClipStorage(StorageConfig config) {
		super(config);
	}

	public void storeClipList(String content) throws IOException {
		store(CLIP_LIST, content);
	}

	public String readClipList() throws IOException {
		return read(CLIP_LIST);
	}

	/**
	 * Example: clip id "42" is stored as "clip_42"; the write goes through newFile, which may
	 * delete older files first.
	 */
	public void storeClip(String content, String clipId) throws IOException {
		store("clip_" + clipId, content);
	}

	public String readClip(String clipId) throws IOException {
		return read("clip_" + clipId);
	}
}
