/*
 * Stores the article stylesheet text in one fixed file in the configured folder.
 */
package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.File;
import java.io.IOException;

/**
 * The article stylesheet, one file with a fixed name.
 */
public class CssStorage extends FileStorage {

	static final String CSS = "article.css";

	public CssStorage(StorageConfig config) {
		super(config);
	}

	public void storeCss(String content) throws IOException {
		store(CSS, content);
	}

	/**
	 * This no-argument overload only builds the path: unlike newFile(String) it deletes no older
	 * files.
	 */
	public File newFile() {
		return file(CSS);
	}
}
