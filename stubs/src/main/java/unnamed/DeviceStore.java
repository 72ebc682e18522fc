// Stand-in for the phone-verification SDK's device store: the log lines of past runs kept on the
// device (in preferences) until they are sent.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceStore {
    private static final String KEY_LOGS = "logs";
    private final SharedPreferences prefs;

    private DeviceStore(Context context) {
        prefs = context.getSharedPreferences("verification_device_store", Context.MODE_PRIVATE);
    }

    public static DeviceStore create(Context context) {
        return new DeviceStore(context);
    }

    public synchronized void appendLog(String line) {
        String logs = prefs.getString(KEY_LOGS, "");
        prefs.edit().putString(KEY_LOGS, logs.isEmpty() ? line : logs + "\n" + line).apply();
    }

    public synchronized String getLogs() {
        return prefs.getString(KEY_LOGS, "");
    }

    public synchronized void clearLogs() {
        prefs.edit().remove(KEY_LOGS).apply();
    }
}
