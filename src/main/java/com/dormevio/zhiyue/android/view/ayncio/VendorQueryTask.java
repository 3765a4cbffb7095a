/*
 * Loads the vendor list in the background through the application's model, then reports the
 * outcome on the UI thread. doInBackground returns the one checked exception that queryVendors
 * threw, or null if none was thrown. onPostExecute uses that value to call the callback, to start
 * a fresh task with the same callback while an HttpException still has retries left, or to show a
 * network or failure message.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.app.Activity;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.MessageUtils;
import com.dormevio.zhiyue.android.utils.trace.ZhiyueEventTrace;

import java.io.IOException;

import org.apache.http.HttpException;

public class VendorQueryTask extends AsyncTask<Void, Void, Exception> {

	private Activity context;
	private int restRetryTimes;
	private ContentProviderTemplateMethod.ExcuteType type;
	private Callback callback;

	private VendorQueryTask() {
		this.type = ContentProviderTemplateMethod.ExcuteType.LOCAL_FIRST;
		// Two retries by default, so repeated HttpExceptions lead to at most three queries in a
		// row.
		this.restRetryTimes = 2;
	}

	public VendorQueryTask(Activity context) {
		this();
		this.context = context;
	}

	/**
	 * Used only for retries: this() keeps the LOCAL_FIRST type, and only the remaining count
	 * changes.
	 */
	private VendorQueryTask(Activity context, int retryTimes) {
		this();
		this.context = context;
		restRetryTimes = retryTimes;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		Exception excep = null;
		try {
			if (!isCancelled()) {
				ZhiyueModel model = ((ZhiyueApplication) context.getApplication()).getZhiyueModel();
				model.queryVendors(type);
			}
		} catch (HttpException e) {
			e.printStackTrace();
			excep = e;
		} catch (DataParserException e) {
			e.printStackTrace();
			excep = e;
		} catch (IOException e) {
			e.printStackTrace();
			excep = e;
		} catch (NetworkUnusableException e) {
			e.printStackTrace();
			excep = e;
		}
		return excep;
	}

	@Override
	protected void onPostExecute(Exception result) {
		super.onPostExecute(result);
		// A cancelled task reports nothing, neither the callback nor a message.
		if (isCancelled())
			return;

		if (result == null) {
			Log.d("VendorQueryTask", "success");
			if (callback != null)
				callback.success();
		} else {
			Log.d("VendorQueryTask", result.getMessage());
			if (result instanceof HttpException && restRetryTimes > 0) {
				// An AsyncTask runs only once, so each retry needs a new instance. For example,
				// the first failure starts a task with 1, its failure starts one with 0, and that
				// task's HttpException falls through to the final else branch.
				VendorQueryTask retryTask = new VendorQueryTask(context, restRetryTimes - 1);
				retryTask.setCallback(callback);
				retryTask.execute();
			} else if (result instanceof NetworkUnusableException) {
				ZhiyueEventTrace.startException(context, "Menu queryVendors - " + result.getMessage());
				MessageUtils.notifyNetWorkUnusable(context);
			} else {
				ZhiyueEventTrace.startException(context, "Menu queryVendors - " + result.getMessage());
				MessageUtils.notifyGetUserInfoFailed(context);
			}
		}
	}

	public interface Callback {
		public void success();
	}

}
