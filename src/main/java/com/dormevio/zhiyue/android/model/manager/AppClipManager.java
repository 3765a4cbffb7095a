/*
 * Caches the app's clip list behind one read-write lock shared by all four methods. queryAppClips
 * fills the cache once from the API, reading local data first, and later calls return the same
 * list without a request. checkAndUpdateAppClips replaces the cache with the list given to
 * setStartupAppClips if one was set, or else with a remote fetch, and reports whether the cache
 * changed. getAppClips reads under the read lock, and every writer holds the write lock for its
 * whole check-and-set.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.api.ZhiyueApi;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.exception.GetAppClipsFailedException;
import com.dormevio.zhiyue.android.model.meta.clip.ClipMetaList;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpException;

public class AppClipManager {

	ReentrantReadWriteLock rwLocker = new ReentrantReadWriteLock();

	ClipMetaList appClips;
	
	ClipMetaList startupAppClips = null;
	
	final ZhiyueApi api;

	public AppClipManager(ZhiyueApi api) {
		this.api = api;
	}

	/*
	 * read/update
	 */

	public ClipMetaList getAppClips() {
		try {
			rwLocker.readLock().lock();
			return appClips;
		} finally {
			rwLocker.readLock().unlock();
		}
	}
	
	
	public boolean setStartupAppClips(ClipMetaList appClips){
		try{
			rwLocker.writeLock().lock();
			this.startupAppClips = appClips;
		}finally{
			rwLocker.writeLock().unlock();
		}
		
		// The result is false in every case, so callers learn nothing from it.
		return false;
	}

	/*
	 * synchronized
	 */

	public ClipMetaList queryAppClips() throws GetAppClipsFailedException,
			HttpException, DataParserException, NetworkUnusableException,
			IOException {
		try {
			rwLocker.writeLock().lock();

			// The cache is filled only while it is null, so later calls make no API call; holding
			// the write lock stops two threads from both fetching.
			if (appClips == null) {
				ClipMetaList newApplist = this.api
						.getAppClips(ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST);
				if (newApplist == null)
					throw new GetAppClipsFailedException("get AppClips failed");

				this.appClips = newApplist;
			}

			return this.appClips;
		} finally {
			rwLocker.writeLock().unlock();
		}
	}

	public boolean checkAndUpdateAppClips() {
		try {
			boolean changed = false;
			rwLocker.writeLock().lock();

			ClipMetaList newAppClips = null;
			// A startup list takes precedence and no request is made; it is never cleared here, so
			// every later call reuses it.
			if (startupAppClips != null) {
				newAppClips = startupAppClips;
			} else {
				// Each fetch failure is printed and leaves newAppClips null, which the next check
				// turns into a false result.
				try {
					newAppClips = this.api.getAppClips(ContentProviderTemplateMethod.ExcuteType.REMOTE);
				} catch (DataParserException e) {
					e.printStackTrace();
				} catch (HttpException e) {
					e.printStackTrace();
				} catch (NetworkUnusableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// A missing or empty list never replaces the cache, so a failed fetch keeps the clips
			// already held.
			if (newAppClips == null || newAppClips.size() == 0) {
				return changed;
			}

			if (this.appClips == null) {
				this.appClips = newAppClips;
				return true;
			}

			// Lists equal by ClipMetaList.equals count as unchanged, so the cached instance is
			// kept and false is returned.
			if (newAppClips.equals(this.appClips)) {
				return changed;
			}

			this.appClips = newAppClips;
			return true;

		} finally {
			rwLocker.writeLock().unlock();
		}
	}

}
