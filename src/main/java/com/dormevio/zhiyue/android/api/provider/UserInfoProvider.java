/*
 * Loads and caches the current user and the vendor list, each as raw content under its own key,
 * USER or VENDORS, in a userinfo directory of the app cache. getUserMe and getVendors each build a
 * ContentProviderTemplateMethod whose hooks fetch content from ZhiyueService, parse it with the
 * meta parser and store or read it, and the caller's ExcuteType picks the path. storeUserInfo and
 * storeVendorInfo write caller-supplied JSON under the same keys, so a later read from storage
 * parses that text instead of what was fetched.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.disk.FileStorage;
import com.dormevio.zhiyue.android.api.io.disk.config.StorageConfig;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.io.net.ZhiyueService;
import com.dormevio.zhiyue.android.api.model.meta.VoUserMe;
import com.dormevio.zhiyue.android.api.model.meta.VoVendor;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpException;

/**
 * 当前用户及其绑定的微博的读取和存储(Provider).
 */
public class UserInfoProvider {

	/**
	 * Storage key and template label for the user entry.
	 */
	static final String USER = "user";
	/**
	 * Storage key and template label for the vendor list, kept apart from USER so each can be
	 * replaced alone.
	 */
	static final String VENDORS = "vendors";

	private final FileStorage userInfoStorage;
	private final ZhiyueService zhiyueService;
	private final SystemManagers systemManagers;

	public UserInfoProvider(final SystemManagers systemManagers, ZhiyueService zhiyueService) {
		this.systemManagers = systemManagers;
		this.zhiyueService = zhiyueService;
		userInfoStorage = new FileStorage(new StorageConfig() {

			@Override
			public File getRootDir() {
				File rootDir = new File(systemManagers.getAppCacheDir(), "userinfo");
				if (!rootDir.exists())
					rootDir.mkdirs();
				return rootDir;
			}

			@Override
			public int getMaxItems() {
				// The user and the vendors.
				return 2;
			}

		});
	}

	/** A failed write is only traced, like a failed write of fetched content. */
	public void storeUserInfo(String json) {
		// Unlike the getters, which declare IOException, this swallows it; the caller gets no sign
		// that the write failed.
		try {
			userInfoStorage.store(USER, json);
		} catch (IOException e) {
			// The key passed to the trace names which entry failed.
			ZhiyueEventTrace.foundWriteProviderIOException(USER);
		}
	}

	/**
	 * Same pattern as storeUserInfo, under the VENDORS key and traced with it.
	 */
	public void storeVendorInfo(String json) {
		try {
			userInfoStorage.store(VENDORS, json);
		} catch (IOException e) {
			ZhiyueEventTrace.foundWriteProviderIOException(VENDORS);
		}
	}

	public VoUserMe getUserMe(ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		ContentProviderTemplateMethod<VoUserMe> templateMethod = new ContentProviderTemplateMethod<VoUserMe>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getUserMeContent();
			}

			@Override
			protected VoUserMe parseContent(String content) throws DataParserException {
				return zhiyueService.getMetaParser().toUserMe(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Raw text is stored so a disk read goes through the same parseContent as a
				// network read.
				userInfoStorage.store(USER, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userInfoStorage.read(USER);
			}

			@Override
			protected String getFileType() {
				return USER;
			}
		};
		// The ExcuteType chooses between the stored and fetched user.
		return templateMethod.execute(excuteType);
	}

	public List<VoVendor> getVendors(ContentProviderTemplateMethod.ExcuteType excuteType)
			throws DataParserException, HttpException, NetworkUnusableException, IOException {
		ContentProviderTemplateMethod<List<VoVendor>> templateMethod = new ContentProviderTemplateMethod<List<VoVendor>>(
				systemManagers) {

			@Override
			protected String getContentFromInternet() throws HttpException {
				return zhiyueService.getVendorsContent();
			}

			@Override
			protected List<VoVendor> parseContent(String content) throws DataParserException {
				// Parses to a list, the same entries VoUserMe.vendors holds.
				return zhiyueService.getMetaParser().toVendors(content);
			}

			@Override
			protected void storeContent(String content) throws IOException {
				// Separate key from USER, so a vendor refresh leaves the stored user untouched.
				userInfoStorage.store(VENDORS, content);
			}

			@Override
			protected String readContentFromStore() throws IOException {
				return userInfoStorage.read(VENDORS);
			}

			@Override
			protected String getFileType() {
				return VENDORS;
			}
		};
		return templateMethod.execute(excuteType);
	}
}
