package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.api.io.exception.NetworkUnusableException;
import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.Vendors;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * Queries the SNS vendor bindings for the given execution type.
 */
public class VenderLoader extends AsyncTask<Void, Void, Vendors> {

	public interface Callbak {
		public void handle(Vendors vendors);
	}

	public interface CheckCallbak {
		public void onBinded(Object context);

		public void onNotBinded(Object context);
	}

	static final String TAG = "VenderLoader";

	Callbak callbak;
	final ZhiyueModel zhiyueModel;
	final ExcuteType type;

	/**
	 * Reports bound or not bound from the cached vendors. When they are missing, it loads them and
	 * checks again, up to retryTimes + 1 loads, and reports not bound when none gives them.
	 */
	public static void check(final ZhiyueModel zhiyueModel,
			final ExcuteType type, final int retryTimes,
			final CheckCallbak callbak, final Object context) {
		Vendors vendors = zhiyueModel.getVendors();
		if (vendors != null) {
			if (vendors.hasBinded()) {
				callbak.onBinded(context);
			} else {
				Log.d(TAG, "has not bind sns, go to bind sns");
				callbak.onNotBinded(context);
			}
		} else if (retryTimes >= 0) {
			// vendors not loaded yet: load them and check again with one retry less
			Log.d(TAG, "onLike, vender is null, retry load vender, times = " + retryTimes);
			new VenderLoader(zhiyueModel, type).setCallbak(new Callbak() {
				@Override
				public void handle(Vendors vendors) {
					// The loaded vendors are not used directly; the retry reads them again from
					// the model, so this relies on the query storing them there.
					VenderLoader.check(zhiyueModel, type, retryTimes - 1, callbak, context);
				}
			}).execute();
		} else {
			// no load gave vendors, so no binding is known
			callbak.onNotBinded(context);
		}
	}

	public VenderLoader(ZhiyueModel zhiyueModel, ExcuteType type) {
		super();
		this.zhiyueModel = zhiyueModel;
		this.type = type;
	}

	public VenderLoader setCallbak(Callbak callbak) {
		this.callbak = callbak;
		return this;
	}

	@Override
	protected Vendors doInBackground(Void... params) {
		// All four failure types give null, which check() treats as "not loaded yet".
		try {
			return zhiyueModel.queryVendors(type);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (DataParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NetworkUnusableException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Vendors vendors) {
		super.onPostExecute(vendors);
		if (callbak != null) {
			callbak.handle(vendors);
		}
	}
}
