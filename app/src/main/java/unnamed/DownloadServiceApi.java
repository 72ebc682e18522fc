/*
 * Packs six download operations into Binder transactions and unpacks them on the service side. A
 * caller gets an instance from asInterface: the service object itself when it lives in the same
 * process, otherwise a proxy around the remote binder. Each proxy method writes the interface
 * token and its arguments into a parcel and calls transact with a fixed code. The stub's
 * onTransact checks the token, reads the arguments back in the same order and calls the matching
 * abstract method that a service subclass supplies. The stub then writes a no-exception header,
 * which the proxy reads before it returns.
 */
package unnamed;

import android.os.IInterface;

import android.os.RemoteException;

import com.tortemex.news2.download.DownloadInfo;

/**
 * Transaction codes are fixed by position: 1 start, 2 updateCallback, 3 pause, 4 cancel, 5 resume,
 * 6 shutdown. Stub and proxy must agree on every code and on the field order.
 */
public interface DownloadServiceApi extends IInterface {
    /**
     * The stub passes a null info through to the implementation when the client sent null, so
     * implementations must handle it.
     */
    public void startWithCallback(com.tortemex.news2.download.DownloadInfo basicTask, DownloadCallback2 callback)
            throws RemoteException;

    /**
     * Uses the same parcel layout as startWithCallback: marker, info, then callback binder.
     */
    public void updateCallback(com.tortemex.news2.download.DownloadInfo basicTask, DownloadCallback2 callback)
            throws RemoteException;

    /**
     * Carries only the info, with no callback binder.
     */
    public void pause(com.tortemex.news2.download.DownloadInfo basicTask)
            throws RemoteException;

    /**
     * Sends the whole list in one transaction rather than one call per item.
     */
    public void cancel(java.util.List<com.tortemex.news2.download.DownloadInfo> tasks)
            throws RemoteException;

    /**
     * Uses the same layout as startWithCallback, so a resumed item can carry a fresh callback.
     */
    public void resume(com.tortemex.news2.download.DownloadInfo basicTask, DownloadCallback2 callback)
            throws RemoteException;

    /**
     * Takes no arguments; the parcel carries only the interface token.
     */
    public void shutdown()
            throws RemoteException;

    /**
     * A service subclasses this and implements the six operations; the Binder machinery calls
     * onTransact for each incoming call.
     */
    public static abstract class DownloadServiceStub extends android.os.Binder implements DownloadServiceApi {
        public DownloadServiceStub() {
            // Registers this object under the descriptor, so queryLocalInterface on this binder
            // returns it. asInterface relies on this to skip the proxy within one process.
            attachInterface(this, "com.tortemex.news2.download.IDownloadService");
        }

        /**
         * Returns null for a null binder, which DownloadManager treats as a failed connection. A
         * same-process service is used directly, without parceling.
         */
        public static DownloadServiceApi asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Returns null for a binder from another process, which sends the call down the proxy
            // branch.
            android.os.IInterface iin = obj.queryLocalInterface("com.tortemex.news2.download.IDownloadService");
            // The instanceof check keeps a local object that was registered under this descriptor
            // but does not implement the interface from being cast.
            if (((iin != null) && (iin instanceof DownloadServiceApi))) {
                return ((DownloadServiceApi) iin);
            } else {
                return new DownloadServiceProxy(obj);
            }
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, so a client in the same process talks to it directly.
            return this;
        }

        /**
         * Each case checks the interface token first, so a parcel written for another interface
         * throws instead of being misread.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            boolean result = false;
            switch (code) {
                // Answers descriptor queries without a token check, since the caller is only
                // asking which interface this is.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.tortemex.news2.download.IDownloadService");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.tortemex.news2.download.IDownloadService");
                    final com.tortemex.news2.download.DownloadInfo newBasicTask;
                    // The int marker tells whether an info follows; 0 yields null. The info must
                    // be read before the callback binder, matching the write order.
                    if ((data.readInt() != 0)) {
                        newBasicTask = com.tortemex.news2.download.DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        newBasicTask = null;
                    }
                    // A null binder gives a null callback. A callback from this process comes back
                    // as its own stub; a callback from another process comes back as a proxy.
                    final DownloadCallback2 callback = DownloadCallback2.CallbackStub.asInterface(data.readStrongBinder());
                    this.startWithCallback(newBasicTask, callback);
                    // Marks success in the reply; the proxy's readException then returns normally.
                    reply.writeNoException();
                    return true;
                }
                // Reads the same layout as case 1. Only the called method differs.
                case 2: {
                    data.enforceInterface("com.tortemex.news2.download.IDownloadService");
                    final com.tortemex.news2.download.DownloadInfo newBasicTask;
                    if ((data.readInt() != 0)) {
                        newBasicTask = com.tortemex.news2.download.DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        newBasicTask = null;
                    }
                    final DownloadCallback2 callback = DownloadCallback2.CallbackStub.asInterface(data.readStrongBinder());
                    this.updateCallback(newBasicTask, callback);
                    reply.writeNoException();
                    return true;
                }
                // Reads only the marker and the info, matching the proxy's pause, which writes no
                // binder.
                case 3: {
                    data.enforceInterface("com.tortemex.news2.download.IDownloadService");
                    final com.tortemex.news2.download.DownloadInfo newBasicTask;
                    if ((data.readInt() != 0)) {
                        newBasicTask = com.tortemex.news2.download.DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        newBasicTask = null;
                    }
                    this.pause(newBasicTask);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.tortemex.news2.download.IDownloadService");
                    final java.util.List<com.tortemex.news2.download.DownloadInfo> tasks;
                    // Pairs with writeTypedList. A null list is written as -1 and read back as
                    // null.
                    tasks = data.createTypedArrayList(DownloadInfo.CREATOR);
                    this.cancel(tasks);
                    reply.writeNoException();
                    return true;
                }
                // Same reads as case 1, dispatched to resume.
                case 5: {
                    data.enforceInterface("com.tortemex.news2.download.IDownloadService");
                    final com.tortemex.news2.download.DownloadInfo newBasicTask;
                    if ((data.readInt() != 0)) {
                        newBasicTask = com.tortemex.news2.download.DownloadInfo.CREATOR.createFromParcel(data);
                    } else {
                        newBasicTask = null;
                    }
                    final DownloadCallback2 callback = DownloadCallback2.CallbackStub.asInterface(data.readStrongBinder());
                    this.resume(newBasicTask, callback);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.tortemex.news2.download.IDownloadService");
                    // Carries only the token.
                    this.shutdown();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            result = super.onTransact(code, data, reply, flags);
            return result;
        }

        /**
         * Client side of the service. Each call obtains two parcels and recycles both in finally,
         * even when transact throws.
         */
        static class DownloadServiceProxy implements DownloadServiceApi {
            /**
             * Binder of the service, which may live in another process; every call goes through
             * its transact.
             */
            private android.os.IBinder remote;

            DownloadServiceProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not this proxy, so passing it on hands over the
                // service itself.
                return remote;
            }

            @Override
            public void startWithCallback(com.tortemex.news2.download.DownloadInfo newBasicTask, DownloadCallback2 callback)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tortemex.news2.download.IDownloadService");
                    // Write order is token, marker, info, then binder. Changing it breaks the
                    // stub's reads.
                    if ((newBasicTask != null)) {
                        // The 1 marker tells the stub an info follows. Flag 0 on writeToParcel
                        // marks it as an argument, not a return value.
                        data.writeInt(1);
                        newBasicTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder and arrives as null.
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flag 0 makes the call two-way: this thread blocks until the stub has run the
                    // method and written its reply. If the remote process has died, transact
                    // throws a RemoteException.
                    remote.transact(1, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    // Recycling returns the parcels to the pool; neither may be touched after
                    // this.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void updateCallback(com.tortemex.news2.download.DownloadInfo newBasicTask, DownloadCallback2 callback)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tortemex.news2.download.IDownloadService");
                    if ((newBasicTask != null)) {
                        data.writeInt(1);
                        newBasicTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Code 2 must match the stub's case 2, or the service would read this parcel
                    // as another operation.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause(com.tortemex.news2.download.DownloadInfo newBasicTask)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tortemex.news2.download.IDownloadService");
                    if ((newBasicTask != null)) {
                        data.writeInt(1);
                        newBasicTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // No binder was written, so code 3 must map to a case that reads none.
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(java.util.List<com.tortemex.news2.download.DownloadInfo> tasks)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tortemex.news2.download.IDownloadService");
                    // Pairs with createTypedArrayList in the stub.
                    data.writeTypedList(tasks);
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resume(com.tortemex.news2.download.DownloadInfo newBasicTask, DownloadCallback2 callback)
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tortemex.news2.download.IDownloadService");
                    if ((newBasicTask != null)) {
                        data.writeInt(1);
                        newBasicTask.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void shutdown()
                    throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.tortemex.news2.download.IDownloadService");
                    // The parcel holds only the token, matching case 6, which reads nothing else.
                    remote.transact(6, data, reply, 0);
                    // Checked even though nothing is returned, so a failure inside the service's
                    // shutdown surfaces to the caller here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
