package com.dormevio.zhiyue.android.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The push service's binder interface, in the form aidl gives it; it has no calls.
 */
public interface IArticleNotifyService extends IInterface {

	/** The service's side: a binder that is its own interface. */
	public static abstract class Stub extends Binder implements IArticleNotifyService {
		/**
		 * The service and its clients must use the same descriptor string, or the interface is not
		 * found.
		 */
		private static final String DESCRIPTOR = "com.dormevio.zhiyue.android.service.IArticleNotifyService";

		public Stub() {
			// Registers this binder under DESCRIPTOR, so queryLocalInterface finds it within the
			// same process.
			attachInterface(this, DESCRIPTOR);
		}

		/** The binder itself in the service's process, else a proxy of the remote one. */
		public static IArticleNotifyService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Non-null only in the process that made the Stub; other processes get a Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IArticleNotifyService) {
				return (IArticleNotifyService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IArticleNotifyService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}
		}
	}
}
