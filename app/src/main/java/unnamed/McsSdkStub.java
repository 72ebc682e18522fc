/*
 * Service-side base of a Binder interface: subclasses implement handleBundle, and onTransact
 * unpacks incoming calls into it. asInterface gives callers the interface the binder reports for
 * DESCRIPTOR when that is a McsSdkInterface, and otherwise a McsSdkProxy wrapping the binder.
 * DESCRIPTOR ties both sides together and is checked on every handleBundle call.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class McsSdkStub extends Binder implements McsSdkInterface {

	public McsSdkStub() {
	}

	/**
	 * 将IBinder对象转成McsSdkInterface对象
	 */
	public static McsSdkInterface asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		if (iInterface != null && iInterface instanceof McsSdkInterface) {
			return (McsSdkInterface) iInterface;
		}
		return new McsSdkProxy(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_handleBundle:
				data.enforceInterface(DESCRIPTOR);
				Bundle _arg1;
				// A leading int tells whether a Bundle follows: zero means null, and any other
				// value means a Bundle parcel comes next, so the sender must write them in this
				// order.
				if ((0 != data.readInt())) {
					_arg1 = Bundle.CREATOR.createFromParcel(data);
				} else {
					_arg1 = null;
				}
				this.handleBundle(_arg1);
				reply.writeNoException();
				return true;
		}
		// Codes other than the two above go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}

	private static final java.lang.String DESCRIPTOR = "com.mcs.aidl.IMcsSdkService";
	/**
	 * The first user-defined transaction code; a caller must send this code to reach handleBundle.
	 */
	static final int TRANSACTION_handleBundle = (IBinder.FIRST_CALL_TRANSACTION);

	
	
}
