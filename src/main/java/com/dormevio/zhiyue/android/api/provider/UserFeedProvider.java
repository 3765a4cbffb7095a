/*
 * Serves pages of the user's feed, caching only the first page under one key in a userfeeds
 * directory of the app cache. getUserFeed sends later pages straight to ZhiyueService; the first
 * page goes through a ContentProviderTemplateMethod whose hooks fetch, parse, store and read raw
 * content, with the caller's ExcuteType choosing the path. storeUserFeed lets a caller put its own
 * JSON in place of the cached first page.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.FileStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserFeeds;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 用户订阅动态的读取和存储(Provider). 第一页存在本地, 其余页直接从网络获取.
 */
public class UserFeedProvider {

	/**
	 * Both the storage key and the template's label for the first page.
	 */
	static final String USER_FEED = "userfeed";

	private final FileStorage userFeedStorage;
	private final ZhiyueService zhiyueService;
	private final SystemManagers systemManagers;

	public UserFeedProvider(final SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		userFeedStorage = new FileStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "userfeeds");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// Only the first page is ever stored, under the single key.
				return 1;
			}

		});
	}

	/**
	 * Same key the template reads, so the next first-page read from disk parses this json; an
	 * IOException reaches the caller.
	 */
	public void storeUserFeed(String json) throws IOException {
		userFeedStorage.store(USER_FEED, json);
	}

	public VoUserFeeds getUserFeed(final String offset,
			ContentProviderTemplateMethod.ExcuteType excuteType) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		// Null or "0" means the first page; e.g. offset "15" returns the service's parsed page,
		// never stored or read from disk.
		if (offset != null && !offset.equals("0")) {
			return zhiyueService.getUserFeed(offset);
		}
		ContentProviderTemplateMethod<VoUserFeeds> templateMethod = new ContentProviderTemplateMethod<VoUserFeeds>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				// offset is null or "0" here and is passed on unchanged.
				return zhiyueService.getUserFeedContent(offset);
			}

			@Override
			protected VoUserFeeds parseContent(String content) throws DataParserException {
				return zhiyueService.getMetaParser().toUserFeeds(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Stores the raw answer so a later read from disk goes through the same
				// parseContent.
				userFeedStorage.store(USER_FEED, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userFeedStorage.read(USER_FEED);
			}

			@Override
			protected String getFileType() {
				return USER_FEED;
			}
		};
		return templateMethod.execute(excuteType);
	}
}
