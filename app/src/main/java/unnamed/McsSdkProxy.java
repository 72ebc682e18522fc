package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The caller side of McsSdkInterface over a binder of another process: writes the Bundle the way
 * McsSdkStub.onTransact reads it (an int marking presence, then the Bundle).
 */
public class McsSdkProxy implements McsSdkInterface {

    private static final String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";

    private final IBinder remote;

    public McsSdkProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void handleBundle(Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (bundle != null) {
                data.writeInt(1);
                bundle.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(McsSdkStub.TRANSACTION_handleBundle, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
