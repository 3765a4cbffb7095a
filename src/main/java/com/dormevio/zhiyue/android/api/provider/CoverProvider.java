/*
 * Fetches the current cover and the cover history, each through a ContentProviderTemplateMethod
 * whose hooks call ZhiyueService for raw content, parse it with the meta parser, and write or read
 * it under a fixed key in a covers directory of the app cache. Both calls use execute() with no
 * ExcuteType, so the template's default path decides between network and disk. COVER and HISTORY
 * are the only keys written to this storage, matching its limit of two.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.FileStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.CoverBvo;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 封面及历史封面的读取和存储(Provider). 优先网络, 失败时读本地.
 */
public class CoverProvider {

	/**
	 * Both the storage key and the label of the current cover.
	 */
	static final String COVER = "cover";
	/**
	 * Storage key of the history list; its label adds a prefix, giving "cover-history".
	 */
	static final String HISTORY = "history";

	private final FileStorage coverStorage;
	private final ZhiyueService zhiyueService;
	private final SystemManagers systemManagers;

	public CoverProvider(final SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		coverStorage = new FileStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "covers");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// The cover and its history.
				return 2;
			}

		});
	}

	public CoverBvo getCover() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		ContentProviderTemplateMethod<CoverBvo> templateMethod = new ContentProviderTemplateMethod<CoverBvo>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getCoverContent();
			}

			@Override
			protected CoverBvo parseContent(String content) throws DataParserException {
				return zhiyueService.getMetaParser().toCover(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Stores the raw answer, not the CoverBvo, so a later read from disk is parsed by
				// the same parseContent.
				coverStorage.store(COVER, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return coverStorage.read(COVER);
			}

			@Override
			protected String getFileType() {
				// Equal to the storage key here, unlike the history entry.
				return COVER;
			}
		};
		// No strategy argument, unlike the other providers, so callers cannot pick store or
		// network here.
		return templateMethod.execute();
	}

	public List<CoverBvo> getCoverHistory() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		ContentProviderTemplateMethod<List<CoverBvo>> templateMethod = new ContentProviderTemplateMethod<List<CoverBvo>>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getCoverHistoryContent();
			}

			@Override
			protected List<CoverBvo> parseContent(String content) throws DataParserException {
				// Parses to a list, one CoverBvo per past cover.
				return zhiyueService.getMetaParser().toCoverHistory(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// A key apart from COVER, so saving the history never replaces the current cover.
				coverStorage.store(HISTORY, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return coverStorage.read(HISTORY);
			}

			@Override
			protected String getFileType() {
				return "cover-" + HISTORY;
			}
		};
		return templateMethod.execute();
	}
}
