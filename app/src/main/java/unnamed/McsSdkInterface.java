/*
 * Binder interface with one call that hands a Bundle to the service side; being remote, the call
 * can fail with RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface McsSdkInterface extends IInterface{


	public void handleBundle(Bundle bundle) throws RemoteException;
	
}
