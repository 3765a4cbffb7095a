package com.dormevio.zhiyue.android.api.io.disk;

import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * One file per key under the configured root. Writing a new entry first deletes the least
 * recently written files so that at most getMaxItems() remain.
 */
public class FileStorage {

	final StorageConfig config;

	public FileStorage(StorageConfig config) {
		this.config = config;
	}

	public void store(String key, String content) throws IOException {
		// Older files are deleted before the write, so they are gone even if the write fails.
		FileUtils.writeStringToFile(content, newFile(key));
	}

	/** Null when nothing is stored under the key. */
	public String read(String key) throws IOException {
		File file = file(key);
		return file.exists() ? FileUtils.readFileToString(file) : null;
	}

	File file(String key) {
		return new File(config.getRootDir(), key);
	}

	/** The file for the key, after making room for it among the stored files. */
	public File newFile(String key) {
		File file = file(key);
		// listFiles gives null when the folder is missing or unreadable; then nothing is deleted.
		File[] files = config.getRootDir().listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Newest first, so the oldest files are the ones deleted.
					return Long.compare(f2.lastModified(), f1.lastModified());
				}
			});
			// Starts at 1 for the file being written, which is skipped below so rewriting a key
			// never deletes it. With a limit of 3, stored a, b, c, d (newest first) and a new key
			// e: a and b stay, c and d go. A limit of 1 or less deletes every other file.
			int kept = 1;
			for (File stored : files) {
				if (stored.equals(file))
					continue;
				if (kept < config.getMaxItems())
					kept++;
				else
					stored.delete();
			}
		}
		return file;
	}
}
