package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tortemex.news2.IfengNewsApp;

/**
 * The app's settings and small counters, kept in the default shared preferences. Values that hold
 * for one launch only are kept in a file of their own, which clearAll empties when the app starts.
 */
public class PreferenceUtil {
    /** Switches set from the log-report config (RequestLogConfigCallback) and read by HttpReportLogUtil. */
    public static final String REPORT_NET_ERROR_KEY = "report_net_error_log";
    public static final String REPORT_CRASH_KEY = "report_crash_log";
    public static final String SLOW_REQUEST_SAMPLING_KEY = "slow_request_sampling_rate";
    public static final String SLOW_REQUEST_TIME_KEY = "slow_request_time";
    public static final String SLOW_REQUEST_UID_LIST_KEY = "slow_request_uid_list";
    /** Delayed end statistic: on/off and the delay in seconds. */
    public static final String delayedEndSwitchKey = "delayed_end_switch";
    public static final String delayedEndSecondsKey = "delayed_end_seconds";

    /** Network monitor (LocalService): upload intervals in seconds, and the uid white list. */
    public static final String ERROR_INTERVAL_KEY = "monitor_error_interval";
    public static final String PING_INTERVAL_KEY = "monitor_ping_interval";
    public static final String WHITELIST_ERROR_INTERVAL_KEY = "monitor_whitelist_error_interval";
    public static final String WHITELIST_PING_INTERVAL_KEY = "monitor_whitelist_ping_interval";
    public static final String UID_WHITELIST_KEY = "monitor_uid_whitelist";
    private static final String KEY_LAST_ERROR_UPLOAD = "monitor_last_error_upload";
    private static final String KEY_LAST_PING_UPLOAD = "monitor_last_ping_upload";

    /** The time read when none was stored yet (RedidentPushService's last click time). */
    public static final Long DEFAULT_TIME = 0L;

    private static final String LAUNCH_PREFS = "launch_prefs";
    private static final String KEY_FIRST_LAUNCH_DONE = "first_launch_done";
    private static final String KEY_OPEN_NUM = "open_num";
    private static final String KEY_PUSH_PLATFORM = "push_platform_key";
    private static final String KEY_SHARE_COUNT = "share_success_count";
    private static final String KEY_NOTIFY_ENABLED = "hot_search_notify_enabled";
    private static final String KEY_LORVATEC_ENABLED = "lorvatec_sdk_enabled";
    private static final String KEY_SPLASH_AD_TIMEOUT = "splash_ad_request_timeout";
    private static final String KEY_VISIT_TIME = "my_subscription_visit_time";
    private static final String KEY_LAST_ACCOUNT = "last_login_account";
    private static final String KEY_LAST_PHONE = "last_login_phone";
    private static final String KEY_SIGN_ALERT = "sign_alert_enabled";
    private static final String KEY_LAST_SIGN_TIME = "last_sign_time";
    private static final String KEY_SETTING_REMIND = "setting_remind";
    private static final String KEY_LOCAL_APP_VERSION = "local_app_version";
    /** Splash ad requests wait this long (ms) unless the ad config gave a limit. */
    private static final long DEFAULT_SPLASH_AD_TIMEOUT = 3000L;

    private static Boolean firstLaunch;
    private static int openNum = -1;

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private static Context app() {
        return IfengNewsApp.getInstance();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static boolean loadBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue);
    }

    public static int get(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * When the user last opened the subscriptions tab, in seconds; the subscription status request
     * sends it back, so the server counts only the items newer than that visit.
     */
    public static void saveLastReadTime(Context context, long seconds) {
        putLong(context, "subscription_last_read_time", seconds);
    }

    public static long getLastReadTime(Context context) {
        return getLong(context, "subscription_last_read_time", 0);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void put(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void putValue(Context context, String key, Boolean value) {
        putBoolean(context, key, value);
    }

    public static void putPref(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void save(Context context, String key, boolean value) {
        putBoolean(context, key, value);
    }

    public static void saveBoolean(Context context, String key, Boolean value) {
        putBoolean(context, key, value);
    }

    public static void saveLong(Context context, String key, long value) {
        putLong(context, key, value);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** The push platform that PushIntentFactory chose (read back under "push_platform_key"). */
    public static void putPushPlatform(Context context, int platform) {
        putInt(context, KEY_PUSH_PLATFORM, platform);
    }

    /** Empties the values that hold for one launch only. */
    public static void clearAll(Context context) {
        context.getApplicationContext().getSharedPreferences(LAUNCH_PREFS, Context.MODE_PRIVATE)
                .edit().clear().apply();
    }

    /**
     * True during the app's first launch: the first call of a process reads the stored flag and
     * then sets it, so every later launch answers false.
     */
    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            firstLaunch = !getBoolean(app(), KEY_FIRST_LAUNCH_DONE, false);
            if (firstLaunch) {
                putBoolean(app(), KEY_FIRST_LAUNCH_DONE, true);
            }
        }
        return firstLaunch;
    }

    /**
     * How many times the app has been opened, this launch included: the first call of a process
     * counts the launch.
     */
    public static synchronized int getOpenNum(Context context) {
        if (openNum < 0) {
            openNum = getInt(context, KEY_OPEN_NUM, 0) + 1;
            putInt(context, KEY_OPEN_NUM, openNum);
        }
        return openNum;
    }

    public static int getShareCount() {
        return getInt(app(), KEY_SHARE_COUNT, 0);
    }

    public static void setShareCount(int count) {
        putInt(app(), KEY_SHARE_COUNT, count);
    }

    /** The app version stored on this device, which SkinDownloadManager compares with the running one. */
    public static String getLocalAppVersion() {
        return getString(app(), KEY_LOCAL_APP_VERSION, "");
    }

    public static boolean isNotifyEnabled() {
        return getBoolean(app(), KEY_NOTIFY_ENABLED, true);
    }

    public static void saveNotifyEnabled(boolean enabled) {
        putBoolean(app(), KEY_NOTIFY_ENABLED, enabled);
    }

    public static boolean isLorvatecEnabled() {
        return getBoolean(app(), KEY_LORVATEC_ENABLED, true);
    }

    public static long getRequestTimeout(Context context) {
        return getLong(context, KEY_SPLASH_AD_TIMEOUT, DEFAULT_SPLASH_AD_TIMEOUT);
    }

    public static void saveSplashAdRequestTimeout(Context context, long timeout) {
        putLong(context, KEY_SPLASH_AD_TIMEOUT, timeout);
    }

    public static void saveVisitTime(Context context, long time) {
        putLong(context, KEY_VISIT_TIME, time);
    }

    public static String getLastAccount(Context context) {
        return getString(context, KEY_LAST_ACCOUNT, "");
    }

    public static void saveLastAccount(Context context, String account) {
        putString(context, KEY_LAST_ACCOUNT, account);
    }

    public static String getLastPhone(Context context) {
        return getString(context, KEY_LAST_PHONE, "");
    }

    public static void saveLastPhone(Context context, String phone) {
        putString(context, KEY_LAST_PHONE, phone);
    }

    public static Boolean isSignAlertEnabled(Context context) {
        return getBoolean(context, KEY_SIGN_ALERT, true);
    }

    public static Long getLastSignTime(Context context) {
        return getLong(context, KEY_LAST_SIGN_TIME, 0L);
    }

    public static void setSettingRemindState(String state) {
        putString(app(), KEY_SETTING_REMIND, state);
    }

    public static long getLastErrorUploadTime() {
        return getLong(app(), KEY_LAST_ERROR_UPLOAD, 0L);
    }

    public static void setLastErrorUploadTime(long time) {
        putLong(app(), KEY_LAST_ERROR_UPLOAD, time);
    }

    public static long getLastPingUploadTime() {
        return getLong(app(), KEY_LAST_PING_UPLOAD, 0L);
    }

    public static void setLastPingUploadTime(long time) {
        putLong(app(), KEY_LAST_PING_UPLOAD, time);
    }
}
