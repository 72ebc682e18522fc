// Stand-in for the phone-verification SDK's SMS support check: automatic SMS verification needs a
// device that can receive text messages and the app's permission to read them as they arrive.
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class SmsSupport {

    public static boolean isAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                && context.checkCallingOrSelfPermission(Manifest.permission.RECEIVE_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }
}
