/*
 * Binder interface through which DownloadManager drives the download service: start, callback
 * registration, pause, delete, resume and destroy. Stub turns each transaction code into a call on
 * the subclass in onTransact. Proxy writes the same arguments in the same order for a remote
 * binder, so both sides must change together. A single DownloadInfo travels as a presence int
 * followed by its parcel, a callback as a strong binder, and delete's list as a typed list.
 * asInterface returns the local stub when the binder lives in this process, which skips
 * parcelling.
 */
package com.tortemex.news2.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IDownloadService extends IInterface {

	void startDownload(DownloadInfo info, ICallback callback)
			throws RemoteException;

	void registerCallback(DownloadInfo info, ICallback callback)
			throws RemoteException;

	void pause(DownloadInfo info) throws RemoteException;

	void delete(List<DownloadInfo> list) throws RemoteException;

	void resume(DownloadInfo info, ICallback callback)
			throws RemoteException;

	void destroy() throws RemoteException;

	public static abstract class Stub extends Binder implements
			IDownloadService {

		/**
		 * Interface token written by every proxy call and checked by every onTransact case.
		 */
		private static final String DESCRIPTOR = "com.tortemex.news2.download.IDownloadService";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, and Proxy and onTransact must use the
		 * same code for each method; renumbering one changes the protocol for both sides.
		 */
		static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_delete = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_resume = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_destroy = IBinder.FIRST_CALL_TRANSACTION + 5;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the local stub if queryLocalInterface finds one,
		 * otherwise a Proxy wrapping the remote binder.
		 */
		public static IDownloadService asInterface(IBinder binder) {
			if (binder == null)
				return null;

			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IDownloadService) {
				return (IDownloadService) iin;
			}

			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// Answers the descriptor query so a client can check which interface it reached.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_startDownload: {
				// enforceInterface reads the token written by writeInterfaceToken and fails the
				// call if it does not match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				DownloadInfo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				ICallback _arg1;
				// readStrongBinder gives null when the proxy wrote a null binder, and asInterface
				// then passes a null callback.
				_arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
				this.startDownload(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				DownloadInfo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = DownloadInfo.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				ICallback _arg1;
				_arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_pause: {
				data.enforceInterface(DESCRIPTOR);
				DownloadInfo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = DownloadInfo.CREATOR
							.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.pause(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_delete: {
				data.enforceInterface(DESCRIPTOR);
				java.util.ArrayList<DownloadInfo> _arg0;
				// Reads the count and items written by writeTypedList; a null list sent by the
				// proxy comes back as null.
				_arg0 = data.createTypedArrayList(DownloadInfo.CREATOR);
				this.delete(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_resume: {
				data.enforceInterface(DESCRIPTOR);
				DownloadInfo _arg0;
				if ((0 != data.readInt())) {
					_arg0 = DownloadInfo.CREATOR
							.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				ICallback _arg1;
				_arg1 = ICallback.Stub.asInterface(data.readStrongBinder());
				this.resume(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_destroy: {
				data.enforceInterface(DESCRIPTOR);
				this.destroy();
				reply.writeNoException();
				return true;
			}
			// Codes not listed here go to Binder.onTransact, which deals with the rest.
			default:
				break;
			}
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side for a remote binder. Each method obtains two parcels, writes the token and
		 * arguments, transacts synchronously, rethrows any exception the remote side reported and
		 * recycles both parcels.
		 */
		static class Proxy implements IDownloadService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void startDownload(DownloadInfo info,
					ICallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The presence flag 1 or 0 before the parcel matches the readInt check in
					// onTransact.
					if (info != null) {
						data.writeInt(1);
						info.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// A null callback is written as a null binder, which the stub reads back as a
					// null ICallback.
					IBinder iBinder = null;
					if (callback != null) {
						iBinder = callback.asBinder();
					}
					data.writeStrongBinder(iBinder);
					remote.transact(Stub.TRANSACTION_startDownload, data, reply,
							0);
					// Rethrows an exception the remote side wrote into the reply; after
					// writeNoException it returns normally.
					reply.readException();
				} finally {
					// Parcels come from a pool through obtain and are handed back in finally, even
					// when transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void registerCallback(DownloadInfo info,
					ICallback callback) throws RemoteException {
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
					IBinder iBinder = null;
					if (callback != null)
						iBinder = callback.asBinder();
					data.writeStrongBinder(iBinder);
					remote.transact(Stub.TRANSACTION_registerCallback, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void pause(DownloadInfo info)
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
					remote.transact(Stub.TRANSACTION_pause, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void delete(List<DownloadInfo> list)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Writes the count and each DownloadInfo, which onTransact reads back with
					// createTypedArrayList.
					data.writeTypedList(list);
					remote.transact(Stub.TRANSACTION_delete, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void resume(DownloadInfo info,
					ICallback callback) throws RemoteException {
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
					IBinder iBinder = null;
					if (callback != null)
						iBinder = callback.asBinder();
					data.writeStrongBinder(iBinder);
					remote.transact(Stub.TRANSACTION_resume, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void destroy() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// destroy carries only the interface token.
					remote.transact(Stub.TRANSACTION_destroy, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
