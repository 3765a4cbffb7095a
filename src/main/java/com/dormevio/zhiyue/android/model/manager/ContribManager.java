/*
 * Keeps one contribution list for a single ContribType and loads it through ZhiyueApi, with a
 * read-write lock guarding the shared contribList field. A first page replaces the list's items,
 * and a later page is fetched with the server's next cursor and appended; for an append the caller
 * gets how much the list grew. A list handed in from elsewhere is taken only while none has been
 * loaded.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.model.meta.ContribWithUserBvo;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

/**
 * 稿件管理器相关数据Manager
 * 
 */
public class ContribManager {

	/**
	 * Readers hold the read lock only to return the reference, while ifNullThenSet and
	 * queryContribList, including its network call, run under the write lock.
	 */
	final ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	final ContribType type;
	final ZhiyueApi api;

	/**
	 * 稿件数据
	 */
	ContribList contribList;

	public ContribManager(ContribType type, ZhiyueApi api) {
		this.type = type;
		this.api = api;
	}

	public ContribList getContribList() {
		try {
			rwLocker.readLock().lock();
			return contribList;
		} finally {
			rwLocker.readLock().unlock();
		}
	}

	/**
	 * The check and the set happen under one write lock, so a handed-in list never replaces one
	 * that a load already stored.
	 */
	public void ifNullThenSet(ContribList contribList) {
		try {
			rwLocker.writeLock().lock();
			if (this.contribList == null) {
				Log.d("ContribManager ifNullThenSet", "set contrib in appStartup");
				this.contribList = contribList;
			} else {
				Log.d("ContribManager ifNullThenSet ", "set contrib in appStartup failed");
			}
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public ContribList getNewContribList(ExcuteType ioType, String rowNum, String sort) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		return queryContribList(ioType, null, rowNum, sort);
	}

	public int getMoreContribList(String rowNum, String sort) throws HttpException, DataParserException,
			NetworkUnusableException, IOException {
		// -1 means nothing was fetched: no list yet, an empty list, or a cursor of "-1". The local
		// contribList shadows the field.
		int moreCnt = -1;
		ContribList contribList = getContribList();
		if (contribList != null && contribList.size() != 0) {
			String next = contribList.getNext();
			// 判断是否已经获取到空列表
			if (next.equalsIgnoreCase("-1")) {
				// 已经获取到空列表，不再加载更多
				return moreCnt;
			}
			Log.d("ContribManager", "get more contrib type = " + type + ", next = " + next);
			int originalCnt = contribList.size();
			contribList = queryContribList(ExcuteType.REMOTE_ONLY, next, rowNum, sort);
			int currentCnt = contribList == null ? 0 : contribList.size();
			// Example: 20 items before and 30 after the append gives 10, and a null page leaves
			// the list as is and gives 0.
			moreCnt = currentCnt - originalCnt;
		}
		return moreCnt;
	}

	private ContribList queryContribList(ExcuteType ioType, String next, String rowNum, String sort)
			throws HttpException, DataParserException, NetworkUnusableException, IOException {
		try {
			rwLocker.writeLock().lock();
			ContribWithUserBvo contribWithUserBvo = null;
			contribWithUserBvo = api.getContribListWithContent(ioType, next, rowNum, type, sort);
			// A null response keeps the current state, so this can return null when nothing was
			// ever loaded.
			if (contribList == null) {
				if (contribWithUserBvo != null) {
					contribList = new ContribList(contribWithUserBvo);
				}
			} else {
				if (contribWithUserBvo != null) {
					// a first page replaces the current items, a later page is appended
					if (null == next || next.equals("0")) {
						contribList.clear();
					}
					contribList.add(contribWithUserBvo);
				}
			}
			return contribList;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

}
