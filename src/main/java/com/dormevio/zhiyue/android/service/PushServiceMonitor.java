/*
 * One shared monitor per process that binds or unbinds the current app for push notifications.
 * execute starts a PushServiceOperatorAsyncTask with the shared connection, and that connection's
 * callbacks keep iArticleNotifyService current.
 */
package com.dormevio.zhiyue.android.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dormevio.zhiyue.android.ZhiyueApplication;

import java.io.IOException;

public class PushServiceMonitor {

	static PushServiceMonitor instance;

	ZhiyueApplication zhiyueApplication;
	IArticleNotifyService iArticleNotifyService;

	public static interface Callback {
		void handle(Boolean result);
	}

	public ServiceConnection conn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			iArticleNotifyService = IArticleNotifyService.Stub
					.asInterface(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			// On disconnect, the field is filled again from a new local BindAppPackages binder.
			iArticleNotifyService = null;
			onServiceConnected(className, new BindAppPackages());
		}
	};

	private PushServiceMonitor(ZhiyueApplication zhiyueApplication) {
		this.zhiyueApplication = zhiyueApplication;
	}

	/**
	 * The first call creates the instance; later calls return it and ignore their argument.
	 */
	public static synchronized PushServiceMonitor getInstance(
			ZhiyueApplication zhiyueApplication) {
		if (instance != null) {
			return instance;
		} else {
			instance = new PushServiceMonitor(zhiyueApplication);
			return instance;
		}
	}

	/**
	 * The IOException comes from the task's constructor, which reads the bound-app file.
	 */
	public void execute(boolean isBind, PushServiceMonitor.Callback callBack) throws IOException {
		new PushServiceOperatorAsyncTask(zhiyueApplication, conn)
				.setCallBack(callBack).execute(Boolean.valueOf(isBind));
	}

	public void execute(boolean isBind) throws IOException {
		execute(isBind, null);
	}

}
