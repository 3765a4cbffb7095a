package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Binary files named by their id; the caller writes the file that newFile gives.
 */
public class BinaryStorage extends FileStorage {

	public BinaryStorage(StorageConfig config) {
		super(config);
	}

	/** Null when no file is stored under the id. */
	public File getStoredFile(String id) throws FileNotFoundException {
		// Only looks; unlike newFile, it deletes no other stored files.
		File file = file(id);
		return file.exists() ? file : null;
	}
}
