package com.dormevio.zhiyue.android.api.io.disk.config;

import java.io.File;

/**
 * Where a storage keeps its files, and how many it keeps.
 */
public interface StorageConfig {

	File getRootDir();

	/**
	 * How many files newFile leaves in the root, counting the one being written.
	 */
	int getMaxItems();
}
