/*
 * Defines a Binder callback that carries one DownloadInfo update between processes. A receiver
 * subclasses CallbackStub, whose onTransact unpacks transaction code 1 and calls onUpdate locally.
 * asInterface returns the local object when the binder lives in the same process, and otherwise
 * wraps it in CallbackProxy. The proxy's onUpdate writes the same layout the stub reads: interface
 * token, presence flag, then the parcelled info. Both sides must agree on the descriptor string
 * and on code 1.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tortemex.news2.download.DownloadInfo;

public interface DownloadCallback2 extends IInterface {
	
    /**
     * Receives null when the sender passed no info. The proxy's version throws RemoteException
     * when the remote side cannot be reached.
     */
    public void onUpdate(DownloadInfo info)
	        throws RemoteException;

	public static abstract class CallbackStub extends Binder implements
			DownloadCallback2 {

		public CallbackStub() {
			// Registers this object under the descriptor, so queryLocalInterface in asInterface
			// finds it within the same process.
			attachInterface(this, "com.tortemex.news2.download.ICallback");
		}

		public static DownloadCallback2 asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.tortemex.news2.download.ICallback");
			// In the same process the object itself is returned, so onUpdate becomes a direct call
			// with no parceling.
			if (iin != null && iin instanceof DownloadCallback2) {
				return (DownloadCallback2) iin;
			} else {
				return new CallbackProxy(obj);
			}
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flag)
				throws RemoteException {
			boolean result = false;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString("com.tortemex.news2.download.ICallback");
				return true;
			case 1:
				// Rejects a parcel whose interface token doesn't match the descriptor, before
				// anything else is read.
				data.enforceInterface("com.tortemex.news2.download.ICallback");
				final DownloadInfo newBasicTask;
				// The proxy writes this flag: 1 is followed by the parcelled info, and 0 means
				// null.
				if (data.readInt() != 0) {
                    newBasicTask = DownloadInfo.CREATOR.createFromParcel(data);
                } else {
                    newBasicTask = null;
                }
				this.onUpdate(newBasicTask);
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			result = super.onTransact(code, data, reply, flag);
			return result;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		static class CallbackProxy implements DownloadCallback2 {
			private IBinder remote;

			CallbackProxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void onUpdate(DownloadInfo newBasicTask)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken("com.tortemex.news2.download.ICallback");
					// Must mirror the read order in onTransact, or the stub reads the wrong
					// fields.
					if (newBasicTask != null) {
                        data.writeInt(1);
                        newBasicTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
					// Flag 0 makes a blocking call, and readException then rethrows any exception
					// the stub side reported.
					remote.transact(1, data, reply, 0);
					reply.readException();
				} finally {
					// Parcels taken from obtain go back to the pool even when transact throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
