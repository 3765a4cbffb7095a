/*
 * This file is auto-generated.  DO NOT MODIFY.
 * Original file: service/IArticleNotifyService.aidl (an interface with no methods)
 */
package com.dormevio.zhiyue.android.service;

public interface IArticleNotifyService extends android.os.IInterface {
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.dormevio.zhiyue.android.service.IArticleNotifyService {
		private static final java.lang.String DESCRIPTOR = "com.dormevio.zhiyue.android.service.IArticleNotifyService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an IArticleNotifyService interface, generating a proxy if
		 * needed.
		 */
		public static com.dormevio.zhiyue.android.service.IArticleNotifyService asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.dormevio.zhiyue.android.service.IArticleNotifyService))) {
				return ((com.dormevio.zhiyue.android.service.IArticleNotifyService) iin);
			}
			return new com.dormevio.zhiyue.android.service.IArticleNotifyService.Stub.Proxy(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.dormevio.zhiyue.android.service.IArticleNotifyService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}
		}
	}
}
