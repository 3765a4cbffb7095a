/*
 * Defines the fetch steps shared by the providers: read from the network, parse, save to disk and
 * read back from disk, with each step left to an anonymous subclass. execute picks one of five
 * strategies. The combined strategies call the plain local and remote routines and fall back when
 * one returns null or fails in an expected way. SystemManagers is used only to check network
 * availability before a remote fetch.
 */
package com.dormevio.zhiyue.android.api.provider;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.system.SystemManagers;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 获取消息的模板. 模板定义了一步步的获取消息的过程. 实现可以继承ContentProviderTemplateMethod
 * 来实现具体的内容获取方式
 * 
 */
public abstract class ContentProviderTemplateMethod<T> {

	private static final String LOG_TAG = ContentProviderTemplateMethod.class
			.getName();

	private SystemManagers systemManagers;

	/**
	 * LOCAL reads only the cache, REMOTE fetches and stores, and REMOTE_ONLY fetches without
	 * storing. The two _FIRST values try one source and fall back to the other.
	 */
	public enum ExcuteType {
		LOCAL, REMOTE, LOCAL_FIRST, REMOTE_FIRST, REMOTE_ONLY
	}

	public ContentProviderTemplateMethod(SystemManagers systemManagers) {
		this.systemManagers = systemManagers;
	}

	public T execute(ExcuteType excuteType) throws DataParserException,
			HttpException, IOException, NetworkUnusableException {
		T t = null;
		// A null excuteType makes this switch throw NullPointerException.
		switch (excuteType) {
		case LOCAL:
			t = executeLocal();
			break;
		case REMOTE:
			t = executeRemote();
			break;
		case LOCAL_FIRST:
			t = executeLocalFirst();
			break;
		case REMOTE_FIRST:
			t = executeRemoteFirst();
			break;
		case REMOTE_ONLY:
			t = excuteRemoteOnly();
			break;
		}
		return t;
	}

	public T execute() throws DataParserException, HttpException, IOException,
			NetworkUnusableException {
		return execute(ExcuteType.REMOTE_FIRST);
	}

	/**
	 * Hook that executeRemote calls with both the raw text and the parsed value. A subclass can
	 * override it to store based on the result; the default ignores the result.
	 */
	protected void storeContent(String content, T t) throws IOException {
		storeContent(content);
	}

	protected abstract String getContentFromInternet() throws HttpException;

	protected abstract T parseContent(String content) throws DataParserException;

	protected abstract void storeContent(String content) throws IOException;

	protected abstract String readContentFromStore() throws IOException;

	protected abstract String getFileType();

	/**
	 * Just Remote Only.
	 */
	private T excuteRemoteOnly() throws DataParserException, HttpException,
			NetworkUnusableException {
		T t = null;
		if (!systemManagers.netWorkable()) {
			throw new NetworkUnusableException("Network unuseable!");
		}
		String internetContent = getContentFromInternet();
		// Content that isNotBlank rejects is reported as an HttpException, so parseContent never
		// sees it.
		if (!StringUtils.isNotBlank(internetContent)) {
			throw new HttpException("getContentFromInternet() return null");
		}

		t = parseContent(internetContent);
		return t;
	}

	/**
	 * Just Local Only.
	 */
	private T executeLocal() throws DataParserException, IOException {
		T t = null;
		String localContent = readContentFromStore();
		// Blank stored content yields null without a parse attempt. Failures from
		// readContentFromStore propagate to the caller.
		if (StringUtils.isNotBlank(localContent)) {
			t = parseContent(localContent);
		}

		return t;
	}

	/**
	 * Remote, and store the fetched content locally.
	 */
	private T executeRemote() throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		T t = null;
		if (!systemManagers.netWorkable()) {
			throw new NetworkUnusableException("Network unuseable!");
		}
		String internetContent = getContentFromInternet();
		if (!StringUtils.isNotBlank(internetContent)) {
			throw new HttpException("getContentFromInternet() return null");
		}

		// Parsing comes before storing, so content that fails to parse throws here and is never
		// written to the cache. A null parse result is still stored.
		t = parseContent(internetContent);

		// A failed write is only reported to the event trace under getFileType, so the fetched
		// value is still returned.
		try {
			storeContent(internetContent, t);
		} catch (IOException e) {
			ZhiyueEventTrace.foundWriteProviderIOException(getFileType());
		}

		return t;
	}

	/**
	 * 远程优先策略。 远程-〉（出错或没有返回）-〉本地
	 */
	private T executeRemoteFirst() throws DataParserException, IOException {
		T t = null;
		try {
			t = executeRemote();
			if (t != null) {
				return t;
			}
		} catch (HttpException e) {
			Log.e(LOG_TAG, e);
		} catch (DataParserException e) {
			Log.e(LOG_TAG, e);
		} catch (NetworkUnusableException e) {
			Log.e(LOG_TAG, e);
		}

		// Reached when the remote step threw one of the caught exceptions or returned null. Errors
		// from the local read are not caught and go to the caller.
		t = executeLocal();
		return t;
	}

	/**
	 * 本地优先策略。 本地-〉（出错或没有返回）-〉远程
	 */
	private T executeLocalFirst() throws DataParserException, HttpException,
			NetworkUnusableException, IOException {
		T t = null;
		try {
			t = executeLocal();
			if (t != null) {
				return t;
			}
		} catch (DataParserException e) {
			Log.d(LOG_TAG, e.toString());
		} catch (FileNotFoundException e) {
			Log.d(LOG_TAG, e.toString());
		} catch (IOException e) {
			Log.d(LOG_TAG, e.toString());
			// Any other read failure is traced and rethrown, so the network is not tried. A
			// missing file or unparsable content falls through to the remote fetch below.
			ZhiyueEventTrace.foundReadProviderIOException(getFileType());
			throw e;
		}

		// Errors from this remote attempt are not caught.
		t = executeRemote();
		return t;
	}

}
