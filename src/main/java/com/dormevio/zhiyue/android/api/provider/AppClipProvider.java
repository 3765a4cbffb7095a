/*
 * Serves app clip lists and clip article pages by pairing the network service with a disk cache
 * under the app cache directory. Each public fetch builds a one-off ContentProviderTemplateMethod
 * whose hooks bind the fetch, parse, store and read steps to the service and to the shared
 * AppClipStorage, and the template then picks the source. For the list the caller chooses the
 * strategy. For clip pages the first page is fetched remote-first, and later pages are plain
 * network calls.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.AppClipStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 对应用剪辑数据的读取和存储(Provider).
 */
public class AppClipProvider {

	private final AppClipStorage appClipStorage;
	private final ZhiyueService zhiyueService;
	private final SystemManagers systemManagers;

	public AppClipProvider(final SystemManagers systemManagers,
			ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		// getRootDir creates appclips under the app cache directory whenever it is missing at the
		// moment it is asked for, so a cleared cache does not break later writes. The cap of 30
		// items is passed to the storage as is.
		appClipStorage = new AppClipStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"appclips");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 30;
			}

		});
	}

	/**
	 * Writes raw clip-list content straight to the same slot that getAppClipList reads, with no
	 * parsing, so bad content stored here only surfaces when it is next read.
	 */
	public void storeClipList(String content) throws IOException {
		appClipStorage.storeClipList(content);
	}

	/**
	 * 获取应用剪辑列表. 按指定的策略读取本地或网络. 网络成功时都会存储到本地
	 * 
	 * @param excuteType
	 *            读取策略
	 * 
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws NetworkUnusableException
	 * @throws IOException
	 */
	public ClipMetaList getAppClipList(ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		ContentProviderTemplateMethod<ClipMetaList> templateMethod = new ContentProviderTemplateMethod<ClipMetaList>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getAppColumnsContent();
			}

			@Override
			protected ClipMetaList parseContent(String content)
					throws DataParserException {
				List<ClipMeta> appColumns = zhiyueService.getMetaParser()
						.toAppColumns(content);
				// A null list from the parser becomes a null result rather than an empty list.
				// Under REMOTE_FIRST or LOCAL_FIRST the template treats null as a miss and tries
				// the other source.
				return (appColumns == null ? null : new ClipMetaList(
						appColumns));
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Only raw text that parsed without error reaches this call, because the template
				// parses before it stores.
				appClipStorage.storeClipList(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return appClipStorage.readClipList();
			}

			@Override
			protected String getFileType() {
				// Label that the template passes to the event trace when reading or writing this
				// cache fails.
				return "clip-list";
			}

		};
		return templateMethod.execute(excuteType);

	}

	/**
	 * 获取剪辑下的多篇文章. 第一页优先网络, 失败时读本地, 网络成功时都会存储到本地;
	 * 其余页直接从网络获取
	 * 
	 * @param clipId
	 *            剪辑id
	 * 
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws NetworkUnusableException
	 * @throws IOException
	 */
	public ClipItemPage getClipItem(final String clipId, final String offset,
			final boolean withContent) throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		// Any offset other than null or "0" skips the cache entirely. For offset "20" the page
		// comes straight from the service and nothing is stored, so only the first page is kept
		// for each clip.
		if (offset != null && !offset.equals("0")) {
			return zhiyueService.getClipItems(clipId, offset, true);
		}
		ContentProviderTemplateMethod<ClipItemPage> templateMethod = new ContentProviderTemplateMethod<ClipItemPage>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getClipItemsContent(clipId, offset,
						withContent);
			}

			@Override
			protected ClipItemPage parseContent(String content)
					throws DataParserException {
				return zhiyueService.getMetaParser().toClipItems(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Cached pages are keyed by clipId alone, so every first-page fetch for a clip
				// writes to the same entry.
				appClipStorage.storeClip(content, clipId);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return appClipStorage.readClip(clipId);
			}

			@Override
			protected String getFileType() {
				return "clip-" + clipId;
			}
		};

		// With no strategy argument this is REMOTE_FIRST: the network is tried first, and the
		// stored copy is used when the network is down, the fetch comes back blank or parsing
		// fails.
		return templateMethod.execute();
	}

}
