// Stand-in for the phone-verification SDK's device info: what a run tells the server about the
// device and the app (sent with finalize, and put into every log line).
package unnamed;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {
    private final HashMap<String, String> values = new HashMap<>();

    public DeviceInfo(Context context, Logger logger) {
        values.put("device_manufacturer", Build.MANUFACTURER);
        values.put("device_model", Build.MODEL);
        values.put("os_version", Build.VERSION.RELEASE);
        values.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
        values.put("app_package", context.getPackageName());
        values.put("locale", Locale.getDefault().toString());
    }

    public HashMap<String, String> toMap() {
        return new HashMap<>(values);
    }

    public Map<String, String> toHeaders() {
        return toMap();
    }
}
