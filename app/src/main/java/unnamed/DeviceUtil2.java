package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.ConfigurationInfo;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.video_module.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * What the app tells about the device and itself: ids, versions, signature digests, the maker's
 * system, notification and intent checks, the saved location, and count formatting for lists.
 */
public class DeviceUtil2 {

    private static final String PREF_DEVICE_ID = "device_uid";
    private static final String PREF_UUID = "uuid";
    private static final String PREF_DEVICE_ACTIVE = "device_active";
    private static final String PREF_CRASH_NUM = "crash_num";
    private static final String PREF_CRASH_TIME = "crash_time_secs";
    private static final String PREF_LAST_STATISTIC = "last_statistic_report";

    /**
     * The cache directory counts as over its limit above this size.
     */
    private static final long CACHE_LIMIT_BYTES = 300L * 1024 * 1024;

    public static String provinceListUrl = "https://api.news.example/province_list";

    private static final long PROCESS_START = System.currentTimeMillis();

    private static String sessionTag;

    private static String deviceId;

    private static String screenInfo;

    // ---------------------------------------------------------------- ids

    /**
     * The app's id of this device: the Android id when the system gives one, else a random id made
     * once and kept in the preferences. The same for every call of the process.
     */
    public static synchronized String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id = PreferenceUtil.getString(app, PREF_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(app);
            if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PreferenceUtil.putString(app, PREF_DEVICE_ID, id);
        }
        deviceId = id;
        return id;
    }

    public static String getDeviceUid(Context context) {
        return getDeviceId(context);
    }

    public static String getUid(Context context) {
        return getDeviceId(context);
    }

    public static String getDeviceIdentifier(Context context) {
        return getDeviceId(context);
    }

    public static String getUniqueId(Context context) {
        return getDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI where the system still gives it to apps (before Android 10, with the phone
     * permission); "" otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The serial number of the SIM where the system still gives it to apps (before Android 10,
     * with the phone permission); "" otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSim(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String sim = tm == null ? null : tm.getSimSerialNumber();
            return sim == null ? "" : sim;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMSI where the system still gives it to apps (before Android 10, with the phone
     * permission); "" otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The id (cid) of the GSM cell the phone is in, -1 when there is none or the location
     * permission is missing.
     */
    @SuppressLint("MissingPermission")
    public static int getStatId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            android.telephony.CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof android.telephony.gsm.GsmCellLocation) {
                return ((android.telephony.gsm.GsmCellLocation) location).getCid();
            }
        } catch (Exception e) {
            // no cell location: fall through
        }
        return -1;
    }

    /**
     * The location area code (lac) of the GSM cell the phone is in, -1 when there is none or the
     * location permission is missing.
     */
    @SuppressLint("MissingPermission")
    public static int getCommId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            android.telephony.CellLocation location = tm == null ? null : tm.getCellLocation();
            if (location instanceof android.telephony.gsm.GsmCellLocation) {
                return ((android.telephony.gsm.GsmCellLocation) location).getLac();
            }
        } catch (Exception e) {
            // no cell location: fall through
        }
        return -1;
    }

    /**
     * The language of the device's locale, as "zh" or "en".
     */
    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The MAC address of the Wi-Fi interface, "" when the system hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            // no interface list: fall through
        }
        return "";
    }

    public static String getMac(Context context) {
        return getMacAddress(context);
    }

    /**
     * The random id kept under "uuid" in the given preferences, made on first use.
     */
    public static String getUuid(SharedPreferences preferences) {
        String uuid = preferences.getString(PREF_UUID, "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString(PREF_UUID, uuid).apply();
        }
        return uuid;
    }

    /**
     * The statistics' user key: the IMEI where the system gives it, else the device id.
     */
    public static String getUserKey(Context context) {
        String imei = getImei(context);
        return TextUtils.isEmpty(imei) ? getDeviceId(context) : imei;
    }

    /**
     * The other user key, for the statistics that must not carry the IMEI: the Android id, else the
     * device id.
     */
    public static String getAltUserKey(Context context) {
        String id = getAndroidId(context);
        return TextUtils.isEmpty(id) ? getDeviceId(context) : id;
    }

    public static String getAlternateUserKey(Context context) {
        return getAltUserKey(context);
    }

    /**
     * The push token this device registered with, "" before registration.
     */
    public static String getDeviceToken(Context context) {
        return PreferenceUtil.getString(context, "local_push_client_id_key", "");
    }

    /**
     * One random tag per process, to tell this run's log lines apart.
     */
    public static synchronized String getSessionTag() {
        if (sessionTag == null) {
            sessionTag = Long.toHexString(PROCESS_START) + UUID.randomUUID().toString().substring(0, 8);
        }
        return sessionTag;
    }

    /**
     * The time this run of the app started, in seconds.
     */
    public static String getLoginTime(Context context) {
        return String.valueOf(PROCESS_START / 1000);
    }

    public static String encodeImei(String imei) {
        return TextUtils.isEmpty(imei) ? "" : Md5Util.md5(imei);
    }

    // ---------------------------------------------------------------- app

    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getAppVersionName(context);
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    public static String getSoftVersion(Context context) {
        return getAppVersionName(context);
    }

    /**
     * True on the first run after a fresh install: the install has never been updated.
     */
    public static boolean isNewInstall(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }

    private static String signatureDigest(Context context, String algorithm) {
        try {
            PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
            if (info == null || info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the app's signing certificate, in hex.
     */
    public static String getSignMd5(Context context) {
        return signatureDigest(context, "MD5");
    }

    public static String getMd5(Context context) {
        return getSignMd5(context);
    }

    /**
     * SHA-1 of the app's signing certificate, in hex.
     */
    public static String getSignSha1(Context context) {
        return signatureDigest(context, "SHA-1");
    }

    public static String getSha1(Context context) {
        return getSignSha1(context);
    }

    public static String getUserAgent() {
        return UserAgentProvider.getUserAgent();
    }

    public static String getLanguageTag() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * The URL of the client's base configuration, with the common parameters.
     */
    public static String getBaseConfigUrl() {
        return UrlUtil.buildUrl(AppConfig.clientBaseConfig);
    }

    /**
     * The province list of a local channel, with the saved location for the recommended ones.
     */
    public static String getProvinceListUrl(Channel channel) {
        StringBuilder url = new StringBuilder(provinceListUrl);
        url.append("?chid=").append(channel == null || channel.getId() == null ? "" : channel.getId());
        url.append("&lon=").append(getLongitude()).append("&lat=").append(getLatitude());
        return UrlUtil.buildUrl(url.toString());
    }

    /**
     * Keeps the crash policy of the base configuration: how many crashes within how many seconds.
     */
    public static void saveCrashPolicy(Context context, int crashNum, int crashTimeSecs) {
        PreferenceUtil.putInt(context, PREF_CRASH_NUM, crashNum);
        PreferenceUtil.putInt(context, PREF_CRASH_TIME, crashTimeSecs);
    }

    /**
     * Keeps the dislike reasons of the main configuration where the dislike dialogs read them.
     */
    public static void saveConfig(ConfigurationInfo config) {
        if (config == null || config.getBackreason() == null) {
            return;
        }
        AppConfig.backReasons = config.getBackreason().getBackReason();
        AppConfig.defaultBackReasons = config.getBackreason().getDefaultBackReason();
    }

    public static boolean needRunStatistic(Context context) {
        Context app = context.getApplicationContext();
        return !(app instanceof IfengNewsApp) || ((IfengNewsApp) app).needRunStatistic();
    }

    /**
     * Marks the time of a statistics report, so that the device counts as active for a day.
     */
    public static void beforeStatisticReport() {
        PreferenceUtil.putLong(IfengNewsApp.getInstance(), PREF_LAST_STATISTIC, System.currentTimeMillis());
        PreferenceUtil.putBoolean(IfengNewsApp.getInstance(), PREF_DEVICE_ACTIVE, true);
    }

    /**
     * True once the device has reported statistics, which makes it an active device.
     */
    public static boolean isDeviceActive(Context context) {
        return PreferenceUtil.getBoolean(context, PREF_DEVICE_ACTIVE, false);
    }

    /**
     * Reports are sent only for an active device whose notifications show.
     */
    public static boolean isReportEnabled(Context context) {
        return isDeviceActive(context) && isNotificationEnabled(context);
    }

    /**
     * Pushes are visible when notifications and the push channel are on.
     */
    public static boolean isPushVisible(Context context) {
        return isNotificationEnabled(context) && isChannelEnabled(context, NotificationInfo.NotifyChannel.PUSH);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.processName != null && info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * True when a process of the given name (an app's main process is named after its package)
     * is running.
     */
    public static boolean isAppRunning(Context context, String processName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (processName != null && processName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the screen size again, for the reports that carry it.
     */
    public static void refreshDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenInfo = dm.widthPixels + "*" + dm.heightPixels;
    }

    public static void initDeviceInfo(Context context) {
        if (screenInfo == null) {
            refreshDeviceInfo(context);
        }
    }

    /**
     * "width*height" of the screen in pixels.
     */
    public static String getScreenInfo() {
        if (screenInfo == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            return dm.widthPixels + "*" + dm.heightPixels;
        }
        return screenInfo;
    }

    public static int getScreenHeight(Context context) {
        return DensityUtil.getScreenHeight(context);
    }

    /**
     * True when the app's cache directory holds more than its limit.
     */
    public static boolean isCacheOverLimit(Context context) {
        return sizeOf(context.getCacheDir()) > CACHE_LIMIT_BYTES;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * The network as the statistics name it: wifi, 2g/3g/4g, or disconnected.
     */
    public static String getNetworkState(Context context) {
        return NetworkUtils.getNetTypeName();
    }

    // ---------------------------------------------------------------- system

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The system as the statistics name it, e.g. "android_14".
     */
    public static String getMos() {
        return "android_" + Build.VERSION.RELEASE;
    }

    public static String getOsInfo() {
        return getMos();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * "pad" on a large screen, "phone" otherwise.
     */
    public static String getDeviceType() {
        return isTablet() ? "pad" : "phone";
    }

    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A device with at least 4 processors and a heap of at least 256 MiB.
     */
    public static boolean isHighEndDevice() {
        long memory = Runtime.getRuntime().maxMemory();
        return Runtime.getRuntime().availableProcessors() >= 4 && memory >= 256L * 1024 * 1024;
    }

    public static boolean isHighApiLevel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombOrAbove() {
        return isHoneycombOrLater();
    }

    /**
     * The security check needs Android 5 or later.
     */
    public static boolean isOsVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Android 9 and later read the clipboard only while the app has the focus.
     */
    public static boolean isNewClipboardApi() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * The search box suggests words while one is typed, on systems whose drop-down shows over the
     * keyboard (Android 5 and later).
     */
    public static boolean isSuggestionEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The hot words in the notification bar need custom notification views (Android 7 and later).
     */
    public static boolean isSearchNewsSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * News on the lock screen needs to show over the keyguard, which the Xiaomi and vivo systems
     * refuse to apps.
     */
    public static boolean isLockScreenSupported() {
        return !isXiaomi() && !isVivo();
    }

    /**
     * The makers' systems that stop an app's background work also stop its WorkManager jobs.
     */
    public static boolean isWorkManagerUnsupported() {
        return isVivo() || isOppo();
    }

    /**
     * Web views draw in software below Android 4.4, whose hardware drawing of them fails.
     */
    public static boolean needsSoftwareLayer() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * Below Android 6 the system has no floating text selection menu, so the app shows its own.
     */
    public static boolean useCustomSelectionPopup() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    private static boolean maker(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isXiaomi() {
        return maker("xiaomi");
    }

    public static boolean isHuawei() {
        return maker("huawei");
    }

    public static boolean isHuaweiDevice() {
        return isHuawei();
    }

    public static boolean isOppo() {
        return maker("oppo");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }

    public static boolean isVivoDevice() {
        return isVivo();
    }

    public static boolean isMeizu() {
        return maker("meizu");
    }

    private static String systemProperty(String key) {
        BufferedReader reader = null;
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"getprop", key});
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            return "";
        } finally {
            FileUtils2.closeQuietly(reader);
        }
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isEmui() {
        return !TextUtils.isEmpty(systemProperty("ro.build.version.emui"));
    }

    /**
     * A maker's own system rather than a plain Android one.
     */
    public static boolean isCustomRom() {
        return isMiui() || isEmui() || isOppo() || isVivo() || isMeizu();
    }

    /**
     * The version of the maker's system, else the build's display id.
     */
    public static String getRomVersion() {
        String version = systemProperty("ro.miui.ui.version.name");
        if (TextUtils.isEmpty(version)) {
            version = systemProperty("ro.build.version.emui");
        }
        if (TextUtils.isEmpty(version)) {
            version = systemProperty("ro.build.version.opporom");
        }
        return TextUtils.isEmpty(version) ? Build.DISPLAY : version;
    }

    /**
     * The ColorOS version as a number (e.g. "V5.2" gives 5.2), 0 when not on ColorOS.
     */
    public static float getColorOsVersion() {
        String version = systemProperty("ro.build.version.opporom").replaceAll("[^0-9.]", "");
        int second = version.indexOf('.', version.indexOf('.') + 1);
        if (second > 0) {
            version = version.substring(0, second);
        }
        try {
            return TextUtils.isEmpty(version) ? 0F : Float.parseFloat(version);
        } catch (NumberFormatException e) {
            return 0F;
        }
    }

    /**
     * The name of the day, for the log file of the day.
     */
    public static String getLogFileSuffix() {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date());
    }

    // ---------------------------------------------------------------- intents and notifications

    public static boolean isIntentAvailable(Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = IfengNewsApp.getInstance().getPackageManager();
        return !pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean canResolveIntent(Intent intent) {
        return isIntentAvailable(intent);
    }

    public static boolean isIntentResolvable(Intent intent) {
        return isIntentAvailable(intent);
    }

    public static boolean canResolve(Intent intent) {
        return isIntentAvailable(intent);
    }

    public static boolean isPackageInstalled(PackageManager pm, String packageName) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the system page of this app's settings (permissions, notifications).
     */
    public static void openAppDetailSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        if (isIntentAvailable(intent)) {
            activity.startActivity(intent);
        }
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * False when the user turned the app's channel off; channels exist from Android 8.
     */
    public static boolean isChannelEnabled(Context context, NotificationInfo.NotifyChannel channel) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        String channelId = NotificationInfo.newBuilder().setChannel(channel).build(context).getChannelId();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = nm == null ? null : nm.getNotificationChannel(channelId);
        return notificationChannel == null || notificationChannel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    // ---------------------------------------------------------------- location

    private static IfengLocation savedLocation() {
        return LocationHelper.getInstance().getSavedLocation();
    }

    public static String getLongitude() {
        IfengLocation location = savedLocation();
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude() {
        IfengLocation location = savedLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    /**
     * "province city" of the saved location, "" before one is saved.
     */
    public static String getLocationName() {
        IfengLocation location = savedLocation();
        return location == null ? "" : location.getProvince() + " " + location.getCity();
    }

    /**
     * A parameter text (such as the device report's JSON) as URL-safe Base64 of its UTF-8 bytes,
     * one line, so it travels as a single form value.
     */
    public static String encodeParams(String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        return android.util.Base64.encodeToString(params.getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }

    /**
     * The location text URL-encoded, for the location parameter of requests.
     */
    public static String encodeLocation(String location) {
        if (TextUtils.isEmpty(location)) {
            return "";
        }
        try {
            return URLEncoder.encode(location, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- counts and views

    /**
     * A count as lists show it: 10000 and more in units of 万 with one decimal.
     */
    public static String formatCount(String count) {
        return StringUtils.changeNumberMoreThen10000(count);
    }

    public static String formatCount(int count) {
        return formatCount(String.valueOf(count));
    }

    public static String formatNumber(String count) {
        return formatCount(count);
    }

    public static String formatNumber(int count) {
        return formatCount(count);
    }

    public static String formatIntCount(int count) {
        return formatCount(count);
    }

    public static String formatPlayTimes(String count) {
        return formatCount(count);
    }

    /**
     * Draws a laid-out view into a new bitmap; transparent keeps the view's own background,
     * otherwise the bitmap starts white.
     */
    public static Bitmap captureBitmap(View view, boolean transparent) {
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(0xFFFFFFFF);
        }
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap getViewBitmap(View view, boolean transparent) {
        return captureBitmap(view, transparent);
    }

    /**
     * An empty form body, for the POST requests that carry their parameters in the URL.
     */
    public static RequestBody emptyBody() {
        return new FormBody.Builder().build();
    }
}
