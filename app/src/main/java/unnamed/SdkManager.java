/*
 * Process-wide singleton that accepts one initialization and forwards requests to SdkManager2.
 * init needs a non-null Context and non-empty appId and appKey, runs only in the main process and
 * only once, and keeps the application Context. requestAuth and requestVerify pass that Context, a
 * timeout and code 1 or 2 to SdkManager2.dispatch; before a successful init the forwarded Context
 * is null.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

public class SdkManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile SdkManager instance = null;
    private Context context = null;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        // Outer check skips locking once created; inner check stops two threads that both saw null
        // from each creating one.
        if (instance == null) {
            synchronized(SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }

        return instance;
    }

    /**
     * True only when a running process has this pid and a name equal, ignoring case, to the
     * package name; false if ActivityManager is unavailable.
     */
    private boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        int myPid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isMain = false;
        if (activityManager == null) {
            return false;
        }
        for (RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == myPid && processInfo.processName.equalsIgnoreCase(packageName)) {
                isMain = true;
            }
        }
        return isMain;
    }

    public void requestAuth(int timeout, ResultCallback2 callback) {
        try {
            SdkManager2.getInstance().dispatch(this.context, timeout, 1, callback);
        } catch (Exception e) {
            // The exception is logged and reported as a login failure rather than reaching the
            // caller.
            LogUtil.logError(e.getMessage());
            AuthResultDispatcher.getInstance().sendLoginFail("sdk异常");
        }

    }

    public void setDebug(boolean debug) {
        SdkManager2.getInstance().setDebug(debug);
    }

    public boolean init(Context context, String appId, String appKey) {
        if (context != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            if (!this.isMainProcess(context)) {
                return false;
            }
            // Only the first initialization is accepted
            if (this.context != null) {
                return false;
            }
            // Stored before SdkManager2.init runs, so even when that returns false, later init
            // calls stop at the check above.
            this.context = context.getApplicationContext();
            return SdkManager2.getInstance().init(context, appId, appKey);
        } else {
            LogUtil.logInfo("初始化参数不能为空");
            return false;
        }
    }

    public void requestVerify(int timeout, ResultCallback2 callback) {
        try {
            SdkManager2.getInstance().dispatch(this.context, timeout, 2, callback);
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
            AuthResultDispatcher.getInstance().sendLoginFail("sdk异常");
        }

    }
}
