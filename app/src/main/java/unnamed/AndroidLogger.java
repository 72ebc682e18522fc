// Stand-in for the phone-verification SDK's logger: writes each line to the Android log (while
// enabled) and, with the session's values, to the device store through the LogWriter.
package unnamed;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidLogger implements Logger {
    private final LogWriter logWriter;
    private final Map<String, String> values = new LinkedHashMap<>();
    private boolean enabled = true;

    public AndroidLogger(SessionInfo sessionInfo, LogWriter logWriter) {
        this.logWriter = logWriter;
    }

    private synchronized void write(String level, String tag, String message, Exception e) {
        String line = level + " " + tag + ": " + message + (e != null ? " " + e : "") + " " + values;
        logWriter.write(line);
    }

    @Override
    public void debug(String tag, String message) {
        if (enabled) Log.d(tag, message);
        write("D", tag, message, null);
    }

    @Override
    public void logInfo(String tag, String message) {
        if (enabled) Log.i(tag, message);
        write("I", tag, message, null);
    }

    @Override
    public void logWarning(String tag, String message, Exception e) {
        if (enabled) Log.w(tag, message, e);
        write("W", tag, message, e);
    }

    @Override
    public void logError(String tag, String message) {
        if (enabled) Log.e(tag, message);
        write("E", tag, message, null);
    }

    @Override
    public void logError(String tag, String message, Exception e) {
        if (enabled) Log.e(tag, message, e);
        write("E", tag, message, e);
    }

    @Override
    public void error(String tag, String message, Exception e) {
        logError(tag, message, e);
    }

    @Override
    public synchronized void put(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled != null && enabled;
    }
}
