/*
 * Serves pages of community-board contributions per ContribType, caching the first page of each
 * type on disk in a contribs directory under the app cache. getContribList sends any page past the
 * first straight to ZhiyueService; for the first page it builds a ContentProviderTemplateMethod
 * whose hooks fetch raw content, parse it with the meta parser, write it to storage and read it
 * back, and lets execute choose the path by the given ExcuteType. storeContribList writes an
 * already parsed page as JSON under the same key the template reads.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.FileStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.JsonFormaterException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 社区投稿列表的读取和存储(Provider). 每种列表的第一页存在本地.
 */
public class ContribProvider {

	/**
	 * The list types of the community board; the ordinal is the request's type param and the
	 * index of the type's manager.
	 */
	public enum ContribType {
		/**
		 * name() is each type's storage key, so renaming a constant leaves its stored page
		 * unreachable; the count of constants also sets the storage limit.
		 */
		ALL, NOTICE, ESSENCE, MYPOST, MYLIKE, CHNAGED
	}

	private final FileStorage contribStorage;
	private final ZhiyueService zhiyueService;
	private final SystemManagers systemManagers;

	public ContribProvider(final SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		contribStorage = new FileStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				// Created on demand each time the root is asked for.
				File rootDir = new File(systemManagers.getAppCacheDir(), "contribs");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// One first page per list type.
				return ContribType.values().length;
			}

		});
	}

	public void storeContribList(ContribWithUserBvo contrib, ContribType type)
			throws JsonFormaterException, IOException {
		// Same key as readContentFromStore, so a later first-page read from storage parses this
		// JSON.
		contribStorage.store(type.name(), JsonWriter.writeValue(contrib));
	}

	/**
	 * 获取投稿列表. 第一页按指定的策略读取本地或网络, 网络成功时存储到本地; 其余页直接从网络获取
	 */
	public ContribWithUserBvo getContribList(ContentProviderTemplateMethod.ExcuteType excuteType,
			final String offset, final String size, final ContribType type, final String sort)
			throws HttpException, DataParserException, NetworkUnusableException, IOException {
		// Null or "0" means the first page; e.g. offset "20" bypasses the template and returns the
		// service's parsed page, neither stored nor read from disk.
		if (offset != null && !offset.equals("0")) {
			return zhiyueService.getContribList(offset, size, "" + type.ordinal(), sort);
		}
		ContentProviderTemplateMethod<ContribWithUserBvo> templateMethod = new ContentProviderTemplateMethod<ContribWithUserBvo>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				// offset is null or "0" here and is passed through unchanged.
				return zhiyueService.getContribListContent(offset, size, "" + type.ordinal(), sort);
			}

			@Override
			protected ContribWithUserBvo parseContent(String content) throws DataParserException {
				return zhiyueService.getMetaParser().toContribList(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Raw text is stored, not the parsed object, so a disk read goes through the same
				// parseContent.
				contribStorage.store(type.name(), content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return contribStorage.read(type.name());
			}

			@Override
			protected String getFileType() {
				// Label of this entry, e.g. "contrib-ESSENCE", distinct from the storage key
				// "ESSENCE".
				return "contrib-" + type.name();
			}
		};
		return templateMethod.execute(excuteType);
	}
}
