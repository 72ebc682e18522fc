/*
 * Binder interface that carries a DownloadInfo change from the download service back to a
 * listener. Stub is the receiving side, and onTransact unpacks calls into onChanged. Proxy writes
 * the same parcel layout for a binder in another process.
 */
package com.tortemex.news2.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICallback extends IInterface {

	void onChanged(DownloadInfo info) throws RemoteException;

	public static abstract class Stub extends Binder implements ICallback {
		/**
		 * Written as the interface token and checked by enforceInterface; both sides must use the
		 * identical string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.tortemex.news2.download.ICallback";
		static final int TRANSACTION_onChanged = (Binder.FIRST_CALL_TRANSACTION + 0);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local object when the binder belongs to this
		 * process, otherwise a Proxy.
		 */
		public static ICallback asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ICallback) {
				return (ICallback) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onChanged: {
				data.enforceInterface(this.DESCRIPTOR);
				DownloadInfo _arg0;
				// A leading int flag of 0 means null info, and any other value means a parcelled
				// DownloadInfo follows, matching Proxy.onChanged.
				if ((0 != data.readInt())) {
					_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onChanged(_arg0);
				reply.writeNoException();
				return true;
			}
			default:
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}

		@SuppressWarnings("unused")
		static class Proxy implements ICallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onChanged(DownloadInfo info)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (info != null) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags of 0 make the call synchronous, so the reply can be checked for a
					// remote exception.
					remote.transact(Stub.TRANSACTION_onChanged, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

		}
	}

}
