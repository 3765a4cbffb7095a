/*
 * Holds one ContribManager per ContribType in an array indexed by the enum's ordinal, and routes
 * each list request to the manager of the given type. Liking or unliking a contribution toggles
 * the item found through ContribList.get. The item is then inserted into or removed from the
 * MYLIKE list under that manager's write lock.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribItem;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;

import org.apache.http.HttpException;

public class ContribManagers {

	/**
	 * Filled from ContribType.values() in order, so managers[t.ordinal()] is the manager built for
	 * t.
	 */
	ContribManager[] managers;

	public ContribManagers(ZhiyueApi api) {
		ContribType[] types = ContribType.values();
		managers = new ContribManager[types.length];
		for (int index = 0; index < managers.length; ++index) {
			ContribType type = types[index];
			managers[index] = new ContribManager(type, api);
		}
	}

	public boolean likeContrib(String contribId) {
		ContribItem updatedContrib = ContribList.get(contribId);
		if (updatedContrib == null)
			return false;
		updatedContrib.likeNegation();
		// MYLIKE changes under its manager's lock, the one its loads hold.
		ContribManager manager = managers[ContribType.MYLIKE.ordinal()];
		try {
			manager.rwLocker.writeLock().lock();
			// getContribList takes the read lock of this same ReentrantReadWriteLock. A thread
			// that holds the write lock may also acquire the read lock, so this does not deadlock.
			ContribList mylike = getContribList(ContribType.MYLIKE);
			if (mylike != null) {
				// Finds the first unpinned position so the liked item goes after the leading
				// pinned ones. For pinned, pinned, unpinned the index is 2, and if every item is
				// pinned it is size, which places the item at the end.
				int index = 0;
				for (; index < mylike.size(); ++index) {
					ContribItem item = mylike.get(index);
					if (!item.isPin())
						break;
				}
				mylike.add(index, updatedContrib);
			}
		} finally {
			manager.rwLocker.writeLock().unlock();
		}
		// true only means the item was found and toggled. It is returned even when no MYLIKE list
		// has been loaded.
		return true;
	}

	public boolean cancelLikeContrib(String contribId) {
		ContribItem updatedContrib = ContribList.get(contribId);
		if (updatedContrib == null)
			return false;
		updatedContrib.likeNegation();
		ContribManager manager = managers[ContribType.MYLIKE.ordinal()];
		try {
			manager.rwLocker.writeLock().lock();
			ContribList mylike = getContribList(ContribType.MYLIKE);
			if (mylike != null)
				mylike.remove(contribId);
		} finally {
			manager.rwLocker.writeLock().unlock();
		}
		return true;
	}

	public void ifNullThenSet(ContribType type, ContribList contribList) {
		managers[type.ordinal()].ifNullThenSet(contribList);
	}

	public ContribList getContribList(ContribType type) {
		Log.d("ContribManagers", "getContribList data type = " + type.name());
		return managers[type.ordinal()].getContribList();
	}

	public ContribList queryNewContribList(ExcuteType ioType, ContribType type, String rowNum, String sort)
			throws HttpException, DataParserException, NetworkUnusableException, IOException {
		Log.d("ContribManagers", "queryNewContribList data type = " + type.name());
		return managers[type.ordinal()].getNewContribList(ioType, rowNum, sort);
	}

	/**
	 * 加载更多，返回加载的条目数量
	 * 
	 * @param type
	 * @param rowNum
	 * @return 条目数量
	 * @throws NetworkUnusableException
	 * @throws DataParserException
	 * @throws HttpException
	 * @throws IOException
	 */
	public int queryMoreContribList(ContribType type, String rowNum, String sort) throws HttpException,
			DataParserException, NetworkUnusableException, IOException {
		Log.d("ContribManagers", "queryMoreContribList data type = " + type.name());
		// Returns -1 when the list is unloaded, empty or at its "-1" cursor; otherwise it returns
		// how much the list grew.
		return managers[type.ordinal()].getMoreContribList(rowNum, sort);
	}

}
