/*
 * Adds or removes this app in the bound-app list on a background thread, then binds the notify
 * service. The list is read from the notify cache file at construction. doInBackground picks bind
 * or unbind from its single Boolean, writes the list back and binds. onPostExecute then hands the
 * result to the optional callback on the main thread, and a successful bind also starts
 * StartServiceAsyncTask.
 */
package com.dormevio.zhiyue.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Log;

import java.io.File;
import java.io.IOException;

public class PushServiceOperatorAsyncTask extends
		AsyncTask<Boolean, Void, Boolean> {

	private static final String TAG = "PushServiceOperatorAsyncTask";

	ZhiyueApplication zhiyueApplication;
	ServicePackageSuit servicePackageSuit;
	ServiceConnection conn;
	File apppackageFile;
	PushServiceMonitor.Callback callback;
	
	Resources resources;

	/**
	 * Static, so changes from all task instances run one at a time.
	 */
	public static Object lockOb = new Object();

	public PushServiceOperatorAsyncTask(ZhiyueApplication zhiyueApplication,
			ServiceConnection conn) throws IOException {
		super();
		this.zhiyueApplication = zhiyueApplication;
		this.apppackageFile = zhiyueApplication.getSystemManager()
				.getNotifyCacheFile();
		this.servicePackageSuit = ServiceUtils
				.getOrginalAppPackageList(apppackageFile);
		this.conn = conn;
		this.resources = zhiyueApplication.getResources();
	}

	public PushServiceOperatorAsyncTask setCallBack(PushServiceMonitor.Callback callBack) {
		this.callback = callBack;
		return this;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (callback != null) {
			callback.handle(result);
		}
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		// Exactly one Boolean is accepted: true binds, false unbinds.
		if (params == null || params.length != 1) {
			Log.i(TAG, "failed execute with param");
			return false;
		}

        // The app id comes from the R.string.app resource, not from the package name.
        String key = resources.getString(R.string.app);

		if (params[0]) {
			try {
				return bindService(key);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			try {
				return unbindService(key);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	private Boolean bindService(String appId) throws IOException {
		synchronized (lockOb) {
	        String appName = resources.getString(R.string.app_name);
	        String packageName = zhiyueApplication.getPackageName();
			// An existing entry is kept as it is, so a repeat bind doesn't overwrite its names.
			if (!servicePackageSuit.containAppId(appId)) {
				servicePackageSuit.put(appId, packageName, appName);
			}
	        Log.i(TAG, "binded appId " + appId);
			if (!update()){  
				return false;
			}
			// push monitor excute
			new StartServiceAsyncTask(zhiyueApplication).execute();
	        return true;
		}
		
	}

	private Boolean unbindService(String appId) throws IOException {
		synchronized (lockOb) {
			if (servicePackageSuit.containAppId(appId)){
				servicePackageSuit.remove(appId);
			}
	        Log.i(TAG, "unbinded appId " + appId);
	        // Unbinding goes through the same update, so it too writes the file and binds the
	        // service.
	        return update();
		}
	}

	private boolean update() throws IOException {
		// The file is written before binding; an IOException here reaches doInBackground, which
		// returns false.
		ServiceUtils.updateInstallFile(servicePackageSuit, apppackageFile);
		try {
			if (!zhiyueApplication.bindService(new Intent(IArticleNotifyService.class.getName())
					.setPackage(zhiyueApplication.getPackageName()), conn, Context.BIND_AUTO_CREATE)) {
				return false;
			}
	        Log.i(TAG, "binded service");
	        return true;
        } catch (Exception e) {
        	Log.i(TAG, "bind service failed", e);
        	return false;
        }
	}
}
