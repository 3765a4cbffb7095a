/*
 * Runs one query on the contribution manager in the background. With loadNew it fetches the first
 * page using ioType; otherwise it fetches the next page and keeps the count it returns. The four
 * checked failures are returned as the task result instead of being thrown, so onPostExecute can
 * pass them to the callback on the UI thread. onBeginLoadContrib is called before the work starts.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.api.provider.ContribProvider.ContribType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.contrib.ContribList;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Loads the first page (loadNew) or the next page of one type of community contributions; the
 * result goes to the callback with the exception caught, null on success.
 */
public class ContribListLoader extends AsyncTask<Void, Void, Exception> {

	public interface Callback {
		public void onBeginLoadContrib();

		public void onLoadNewContrib(ExcuteType ioType, Exception e, ContribList contribList);

		public void onLoadMoreContrib(ExcuteType ioType, Exception e, int moreCount);
	}

	Callback callback;
	final ZhiyueModel zhiyueModel;
	final ExcuteType ioType;
	final ContribType type;
	final boolean loadNew;
	final String sortType;
	final String loadSize;
	/**
	 * Only one of these two fields is set, depending on loadNew. After a failure the field keeps
	 * its default of null or 0.
	 */
	ContribList contribList;
	int moreCount;

	public ContribListLoader(ZhiyueModel zhiyueModel, ExcuteType ioType, ContribType type,
			boolean loadNew, String sortType, String loadSize) {
		super();
		this.zhiyueModel = zhiyueModel;
		this.ioType = ioType;
		this.type = type;
		this.loadNew = loadNew;
		this.sortType = sortType;
		this.loadSize = loadSize;
	}

	public ContribListLoader setCallback(Callback callback) {
		this.callback = callback;
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (callback != null) {
			callback.onBeginLoadContrib();
		}
	}

	@Override
	protected Exception doInBackground(Void... params) {
		try {
			if (loadNew) {
				contribList = zhiyueModel.getContribManagers().queryNewContribList(ioType, type,
						loadSize, sortType);
			} else {
				// The next-page query takes no ioType, although ioType is still reported to the
				// callback.
				moreCount = zhiyueModel.getContribManagers().queryMoreContribList(type, loadSize,
						sortType);
			}
		} catch (HttpException e) {
			return e;
		} catch (DataParserException e) {
			return e;
		} catch (NetworkUnusableException e) {
			return e;
		} catch (IOException e) {
			return e;
		}
		// A null result means the query succeeded.
		return null;
	}

	@Override
	protected void onPostExecute(Exception e) {
		super.onPostExecute(e);
		// Without a callback, the result is dropped.
		if (callback != null) {
			if (loadNew) {
				// contribList can be null when e is not null.
				callback.onLoadNewContrib(ioType, e, contribList);
			} else {
				callback.onLoadMoreContrib(ioType, e, moreCount);
			}
		}
	}
}
