/*
 * Keeps one draft string per DraftType in a drafts directory under the app's files dir, with no
 * network side. storeDraft writes under the key draftType.name() and getDraftHistory reads that
 * same key, so renaming a DraftType constant loses the draft stored under its old name.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.FileStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.model.meta.draft.DraftType;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

/**
 * 草稿的本地存储(Provider): 每种草稿一个JSON文件.
 */
public class DraftProvider {

	private final FileStorage draftStorage;

	public DraftProvider(final SystemManagers systemManagers) {
		draftStorage = new FileStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				// the app's own files, which clearing the cache leaves
				File rootDir = new File(systemManagers.getContext().getFilesDir(), "drafts");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// One slot per DraftType, so the storage limit follows the enum's size.
				return DraftType.values().length;
			}

		});
	}

	/** Null when no draft of the type was stored. */
	public String getDraftHistory(DraftType draftType) throws IOException {
		// Returns the stored text unparsed; turning it back into a draft is the caller's job.
		return draftStorage.read(draftType.name());
	}

	public void storeDraft(String json, DraftType draftType) throws IOException {
		// The json text is stored as given; nothing here parses or checks it.
		draftStorage.store(draftType.name(), json);
	}
}
