/*
 * Fetches pages of articles the user has liked, caching only the first page in a userlikes
 * directory under the app cache. The first page goes through ContentProviderTemplateMethod with
 * its default remote-first strategy, which falls back to the stored copy. Later pages come
 * straight from the service.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.UserLikeStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.ClipItemPage;
import com.dormevio.zhiyue.android.system.SystemManagers;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 用户喜欢数据读取和存储(Provider).
 */
public class UserLikedProvider {

	private ZhiyueService zhiyueService;

	private UserLikeStorage userLikeStorage;


	private SystemManagers systemManagers;

	public UserLikedProvider(final SystemManagers systemManagers,
			final ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		// The userlikes root directory is created when missing, and the cap of 5 items is passed
		// to the storage.
		userLikeStorage = new UserLikeStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(),
						"userlikes");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				return 5;
			}

		});
	}

	/**
	 * 获取用户喜欢的多篇文章. 第一页优先网络, 失败时读本地, 网络成功时都会存储到本地;
	 * 其余页直接从网络获取
	 * 
	 * @param offset
	 *            分页位置
	 * 
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws NetworkUnusableException
	 * @throws IOException
	 */
	public ClipItemPage getUserLiked(final String offset) throws DataParserException,
			HttpException, NetworkUnusableException, IOException {
		// Offsets other than null and "0" bypass the template. For offset "10" the service's
		// parsed page is returned and nothing is stored.
		if (offset != null  && !offset.equals("0")) {
			return zhiyueService.getMyLiked(offset);
		}
		ContentProviderTemplateMethod<ClipItemPage> templateMethod = new ContentProviderTemplateMethod<ClipItemPage>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getMyLikedContent(offset);
			}

			@Override
			protected ClipItemPage parseContent(String content)
					throws DataParserException {
				return zhiyueService.getMetaParser().toClipItems(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// storeUserLike and readUserLike take no key, so the content is saved and read
				// back without any page or clip identifier.
				userLikeStorage.storeUserLike(content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userLikeStorage.readUserLike();
			}

			@Override
			protected String getFileType() {
				// Here offset is null or "0", so the trace label is liked-null or liked-0.
				return "liked-" + offset;
			}

		};

		return templateMethod.execute();
	}

}
