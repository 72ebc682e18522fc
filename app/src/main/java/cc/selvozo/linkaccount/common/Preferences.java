package cc.selvozo.linkaccount.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cc.selvozo.linkaccount.util.CipherUtils;
import cc.selvozo.linkaccount.util.DigestUtils;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * SharedPreferences 的封装类, 提供 int, long, float, boolean, String 的 get, set; 键经过摘要, String 值经过加密
 */
public class Preferences {
    /**
     * These names are also used directly as stored keys by the app-key and IP accessors.
     */
    public static final String ipName = "IP";
    public static final String appKeyName = "APP_KEY";
    public static final String cmAppIdName = "CM_APP_ID";
    public static final String cmAppKeyName = "CM_APP_KEY";
    public static final String ctAppIdName = "CT_APP_ID";
    public static final String ctAppSecretName = "CT_APP_SECRET";
    public static final String cuClientIdName = "CU_CLIENT_ID";
    public static final String cuClientSecretName = "CU_CLIENT_SECRET";
    public static final String emptyString = "";
    private static final String defaultServerUrl = "https://router.sdk-vendor.example";
    private static final int defaultRetryCount = 2;
    private static final int defaultTimeout = 5500;
    private static final int zero = 0;
    private static final String prefsName = "link_account";
    private static final String workKey = "WORK";
    private static final String pNumKey = "p_num";
    private static final String switchPKey = "switch_p";
    private static final String carrierKey = "carrier";
    private static final String allowCellularKey = "ALLOW_CELLULAR";
    private static final String useDefaultAuthActivityKey = "USE_DEFAULT_AUTH_ACTIVITY";
    private static final String forceUpdateAppInfoKey = "FORCE_UPDATE_APP_INFO";
    private static final String cacheWhiteKey = "cache_white";
    private static final String sdkInitKey = "sdk_is_init";
    private static final String uriSchemeKey = "http_server_uri_scheme";
    private static final String lcDisabledKey = "lc_disabled";
    private static final String checklistResultKey = "lkme_p_chklst_result";
    private static final String checklistDateKey = "lkme_p_chklst_date";
    private static final String checklistListKey = "lkme_p_chklst_list";
    private static final String checklistVersionKey = "lkme_p_chklst_version";
    private static final String checklistIntervalKey = "lkme_p_chklst_interval";

    private static String galEnabledKey = "lkme_is_gal";
    private static final String galReqIntervalKey = "lkme_gal_req_interval";
    private static final String galIntervalKey = "lkme_gal_interval";
    private static final String lcUpKey = "lkme_lc_up";
    private static final String siDataKey = "lkme_si_data";
    private static final String lcDataKey = "lkme_lc_data";
    private static final String durationKey = "lkme_duration";
    private static final String durationEnabledKey = "lkme_duration_enabled";
    private static final String periodKey = "lkme_period";
    private static final String delayKey = "lkme_delay";
    private static final String minDistanceKey = "lkme_min_distance";
    private static final String minTimeKey = "lkme_min_time";
    private static final String keepTrackingKey = "lkme_keep_tracking";
    private static final String lcIntervalKey = "lkme_lc_interval";
    private static final String lcFineKey = "lkme_lc_fine";
    private static final String lcEnabledKey = "lkme_is_lc";

    private static final String appListUpdateKey = "lkme_app_list_ud";
    private static final String lcUpdateKey = "lkme_lc_ud";
    private static final String macKey = "lkme_mac";
    private static final String imsiKey = "lkme_imsi";
    private static final String imeiKey = "lkme_imei";
    private static final String accountKey = "lkme_account";
    private static final String deviceIdKey = "lkme_device_id";
    private static final String systemReadDateKey = "lkme_system_read_date";
    private static final String retryCountKey = "lkme_retry_count";
    private static final String retryIntervalKey = "lkme_retry_interval";
    private static final String timeoutKey = "lkme_timeout";
    private static final String appVersionKey = "lkme_app_version";
    private static final String microKey = "lkme_micro";
    private static final String qqKey = "lkme_qq";
    private static Preferences instance;
    private static boolean galEnabled = true;
    private static boolean debugEnabled;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context appContext;

    /**
     * One editor is created here and reused for every write.
     */
    @SuppressLint("CommitPrefEdits")
    private Preferences(Context context) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
        this.appContext = context;
    }

    public Preferences() {

    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context);
        }
        return instance;
    }

    private void clearLcData() {
        saveString(lcDataKey, emptyString);
    }

    public int getPeriod() {
        return getInt(periodKey, 30);
    }

    public int getDuration() {
        return getInt(durationKey, 0);
    }

    /**
     * Set by the server config (duration_enabled): while true, LinkAccount neither uploads stats
     * at once nor starts the duration timer.
     */
    public boolean isDurationEnabled() {
        return getBoolean(durationEnabledKey);
    }

    public void setDurationEnabled(boolean is) {
        saveBoolean(durationEnabledKey, is);
    }

    public void setLcUpdateTime() {
        long time = System.currentTimeMillis();
        saveLong(lcUpdateKey, time);
    }

    /**
     * The first read also stores the current time. Because of this, shouldUpdateLc stays false
     * until a full interval has passed after that first read.
     */
    public long getLcUpdateTime() {
        // 设置一个默认值
        if (getLong(lcUpdateKey) == 0) {
            setLcUpdateTime();
            return System.currentTimeMillis();
        }
        return getLong(lcUpdateKey);
    }

    public boolean isLcFine() {
        return getBoolean(lcFineKey);
    }

    /**
     * With the default 60 s interval, this is true once more than 60000 ms have passed since the
     * last stamp, and only while the stored lc flag is set.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean shouldUpdateLc() {
        long lastUpdateTime = getLcUpdateTime();
        // lkme_lc_interval 以秒为单位
        long delay = TimeUnit.SECONDS.toMillis(getLcInterval());
        long current = System.currentTimeMillis();
        return current > lastUpdateTime + delay && isLcEnabled();
    }

    /**
     * Read-then-clear, so each stored value is handed out once. A second call returns the empty
     * string.
     */
    public String consumeSiData() {
        String siData = !TextUtils.equals(getString(siDataKey), emptyString) ? getString(siDataKey) : emptyString;
        clearSiData();
        return siData;
    }

    private void clearSiData() {
        saveString(siDataKey, emptyString);
    }

    public String consumeLcData() {
        String lcData = !TextUtils.equals(getString(lcDataKey), emptyString) ? getString(lcDataKey) : emptyString;
        clearLcData();
        return lcData;
    }

    public boolean isLcUp() {
        return getBoolean(lcUpKey);
    }
    // Chklst

    public int getChecklistInterval() {
        // Hours; see needsChecklist.
        return getInt(checklistIntervalKey, 24);
    }

    /**
     * -1 when no version has been stored.
     */
    public int getChecklistVersion() {
        return getInt(checklistVersionKey, -1);
    }

    public String getChecklistList() {
        return !TextUtils.equals(getString(checklistListKey), emptyString) ? getString(checklistListKey) : emptyString;
    }

    public void updateChecklistDate() {
        saveLong(checklistDateKey, System.currentTimeMillis());
    }

    /**
     * Like getLcUpdateTime, reading with no stored date stamps now. A later needsChecklist then
     * waits a full interval.
     */
    public long getChecklistDate() {
        if (getLong(checklistDateKey) == 0) {
            updateChecklistDate();
            return System.currentTimeMillis();
        }
        return getLong(checklistDateKey);
    }

    /**
     * Never-run and interval-due cases share one rule: a check is needed only if a list is stored
     * and no result is waiting. The first branch reads the raw long so it does not stamp a date.
     */
    public boolean needsChecklist() {
        boolean shouldChklst = false;
        if (getLong(checklistDateKey) == 0) {
            shouldChklst = true;
            if (TextUtils.isEmpty(getChecklistList()) || !TextUtils.isEmpty(getChecklistResult()))
                shouldChklst = false;
        } else {
            // Reading the date here cannot write, because the raw value is already known to be
            // non-zero.
            long lastUpdateTime = getChecklistDate();
            // The interval is in hours; the default 24 gives a 86,400,000 ms gap.
            long delay = TimeUnit.HOURS.toMillis(getChecklistInterval());
            long now = System.currentTimeMillis();
            if (now > lastUpdateTime + delay) {
                shouldChklst = true;
                if (TextUtils.isEmpty(getChecklistList()) || !TextUtils.isEmpty(getChecklistResult()))
                    shouldChklst = false;
            }
        }
        return shouldChklst;
    }

    /**
     * Clearing the result here lets needsChecklist report true again once the interval has passed.
     */
    public String consumeChecklistResult() {
        String checklistResult = !TextUtils.equals(getString(checklistResultKey), emptyString) ? getString(checklistResultKey) : emptyString;
        clearChecklistResult();
        return checklistResult;
    }

    private void clearChecklistResult() {
        saveString(checklistResultKey, emptyString);
    }

    public String getChecklistResult() {
        return !TextUtils.equals(getString(checklistResultKey), emptyString) ? getString(checklistResultKey) : emptyString;
    }

    public boolean isLcDisabled() {
        return getBoolean(lcDisabledKey);
    }

    /**
     * Read-then-clear, like the other consume methods.
     */
    public String consumeUriScheme() {
        String uriScheme = TextUtils.equals(getString(uriSchemeKey), emptyString) ? emptyString : getString(uriSchemeKey);
        setUriScheme(emptyString);
        return uriScheme;
    }

    public String getAppKey() {
        return getString(appKeyName);
    }

    public String getCmAppId() {
        return getString(cmAppIdName);
    }

    public String getCmAppKey() {
        return getString(cmAppKeyName);
    }

    public String getCtAppId() {
        return getString(ctAppIdName);
    }

    public String getCtAppSecret() {
        return getString(ctAppSecretName);
    }

    public String getCuClientId() {
        return getString(cuClientIdName);
    }

    public String getCuClientSecret() {
        return getString(cuClientSecretName);
    }

    /**
     * Always the built-in constant; nothing stored is consulted.
     */
    public String getServerUrl() {
        return defaultServerUrl;
    }

    public void setTimeout(int timeout) {
        saveInt(timeoutKey, timeout);
    }

    public void setAppVersion(String appVersion) {
        saveString(appVersionKey, appVersion);
    }

    /**
     * All save and get methods use the static instance's editor and prefs, so getInstance(Context)
     * must have run first. apply() updates memory at once and writes to disk in the background.
     */
    public void saveFloat(String key, float value) {
        key = DigestUtils.md5(key);
        instance.editor.putFloat(key, value);
        instance.editor.apply();
    }

    public void saveInt(String key, int value) {
        key = DigestUtils.md5(key);
        instance.editor.putInt(key, value);
        instance.editor.apply();
    }

    public void saveLong(String key, long value) {
        key = DigestUtils.md5(key);
        instance.editor.putLong(key, value);
        instance.editor.apply();
    }

    /**
     * Takes a boxed Boolean; passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void saveBoolean(String key, Boolean value) {
        key = DigestUtils.md5(key);
        instance.editor.putBoolean(key, value);
        instance.editor.apply();
    }

    /**
     * Every string value goes through CipherUtils.encrypt with the fixed key. Reading must use
     * getString so the same key decrypts it.
     */
    public void saveString(String key, String value) {
        key = DigestUtils.md5(key);
        value = CipherUtils.encrypt(value, "YOUR_CIPHER_KEY_");
        instance.editor.putString(key, value);
        instance.editor.apply();
    }

    /**
     * Existing data is always consumed first. It is kept only when isLcUp is true, so "x" then "y"
     * gives "x;y". With isLcUp false the old data is dropped and "y" alone is stored.
     */
    public void addLcData(String lcData, boolean isLcUp) {
        if (TextUtils.isEmpty(lcData)) return;
        String tmp = consumeLcData();
        if (isLcUp && !TextUtils.isEmpty(tmp))
            lcData = tmp + ";" + lcData;
        saveString(lcDataKey, lcData);
    }

    public void setGalEnabled(boolean is) {
        saveBoolean(Preferences.galEnabledKey, is);
    }

    public String getIp() {
        String ipStr = getString(ipName);
        return !TextUtils.isEmpty(ipStr) ? ipStr.split(",")[0] : "account.sdk-vendor.example";
    }

    public boolean isWork() {
        return getBoolean(workKey);
    }

    public boolean isSdkInit() {
        return getBoolean(sdkInitKey);
    }

    public boolean isCacheWhite() {
        return getBoolean(cacheWhiteKey);
    }

    public boolean isForceUpdateAppInfo() {
        return getBoolean(forceUpdateAppInfoKey);
    }

    public boolean isUseDefaultAuthActivity() {
        return getBoolean(useDefaultAuthActivityKey);
    }

    public boolean isAllowCellular() {
        return getBoolean(allowCellularKey);
    }

    public String getCarrier() {
        return getString(carrierKey);
    }

    public String getPNum() {
        return getString(pNumKey);
    }

    public boolean isSwitchP() {
        return getBoolean(switchPKey);
    }

    public String getMicro() {
        return !TextUtils.equals(getString(microKey), emptyString) ? getString(microKey) : emptyString;
    }

    public String getQq() {
        return !TextUtils.equals(getString(qqKey), emptyString) ? getString(qqKey) : emptyString;
    }

    public int getTimeout() {
        return getInt(timeoutKey, defaultTimeout);
    }

    public int getInt(String key, int defValue) {
        key = DigestUtils.md5(key);
        return instance.prefs.getInt(key, defValue);
    }

    /**
     * Returns 0 when nothing is stored. Callers use 0 to mean "never set".
     */
    public long getLong(String key) {
        key = DigestUtils.md5(key);
        return instance.prefs.getLong(key, zero);
    }

    public void setRetryCount(int retryCount) {
        saveInt(retryCountKey, retryCount);
    }

    public void log(String TAG, String msg) {
        if (debugEnabled)
            Log.i(TAG, msg);
    }

    public void setLcEnabled(boolean is) {
        saveBoolean(Preferences.lcEnabledKey, is);
    }

    public float getFloat(String key) {
        key = DigestUtils.md5(key);
        return instance.prefs.getFloat(key, zero);
    }

    public int getRetryCount() {
        return getInt(retryCountKey, defaultRetryCount);
    }

    public void setRetryInterval(int retryInterval) {
        saveInt(retryIntervalKey, retryInterval);
    }

    public void setKeepTracking(boolean isKt) {
        saveBoolean(keepTrackingKey, isKt);
    }

    public int getRetryInterval() {
        return getInt(retryIntervalKey, zero);
    }

    /**
     * The key is MD5-digested before lookup, so callers pass the plain name. Stored string values
     * are encrypted and decrypted here.
     */
    public String getString(String key) {
        key = DigestUtils.md5(key);
        return CipherUtils.decrypt(instance.prefs.getString(key, emptyString), "YOUR_CIPHER_KEY_");
    }

    public void setGalInterval(int galInterval) {
        saveInt(galIntervalKey, galInterval);
    }

    public void setLcFine(boolean is) {
        saveBoolean(lcFineKey, is);
    }

    public String getAppVersion() {
        return getString(appVersionKey);
    }

    public void setGalReqInterval(int galReqInterval) {
        saveInt(galReqIntervalKey, galReqInterval);
    }

    public void setLcUp(boolean is) {
        saveBoolean(lcUpKey, is);
    }

    public boolean getBoolean(String key) {
        key = DigestUtils.md5(key);
        return instance.prefs.getBoolean(key, false);
    }

    /**
     * Stored in seconds, unlike the other timestamps here, which are milliseconds.
     */
    public void setSystemReadDate() {
        saveLong(systemReadDateKey, Calendar.getInstance().getTimeInMillis() / 1000);
    }

    public void setLcInterval(int lcInterval) {
        saveInt(lcIntervalKey, lcInterval);
    }

    public void setDeviceId(String deviceId) {
        saveString(deviceIdKey, deviceId);
    }

    public void setLcDisabled(boolean is) {
        saveBoolean(lcDisabledKey, is);
    }

    /**
     * This changes only the static field for this process; the stored flag written by
     * setGalEnabled is untouched.
     */
    public void disableGal() {
        Preferences.galEnabled = false;
    }

    public void setMinTime(int minTime) {
        saveInt(minTimeKey, minTime);
    }

    public void setAccount(String account) {
        saveString(accountKey, account);
    }

    public void setWork(boolean is) {
        saveBoolean(workKey, is);
    }

    public void setMinDistance(int minDistance) {
        saveInt(minDistanceKey, minDistance);
    }

    public void setImei(String imei) {
        saveString(imeiKey, imei);
    }

    public void setSdkInit(boolean is) {
        saveBoolean(sdkInitKey, is);
    }

    /**
     * Returns the in-memory field, which starts true and is unaffected by setGalEnabled.
     */
    public boolean isGalEnabled() {
        return galEnabled;
    }

    public void setDelay(int delay) {
        saveInt(delayKey, delay);
    }

    public void setImsi(String imsi) {
        saveString(imsiKey, imsi);
    }

    public void setCacheWhite(boolean is) {
        saveBoolean(cacheWhiteKey, is);
    }

    public boolean isDebug() {
        return debugEnabled;
    }

    public String getDeviceId() {
        return getString(deviceIdKey);
    }

    public void setPeriod(int period) {
        saveInt(periodKey, period);
    }

    public void setMac(String mac) {
        saveString(macKey, mac);
    }

    public void setForceUpdateAppInfo(boolean is) {
        saveBoolean(forceUpdateAppInfoKey, is);
    }

    public String getAccount() {
        return getString(accountKey);
    }

    public void setDuration(int duration) {
        saveInt(durationKey, duration);
    }

    /**
     * Groups are separated by ";" and each group ends with ",<millis>". Example: with "A,100"
     * stored, adding "B" at 200 gives "A,100,200;B,200". Adding "B" again before 200 + 180000
     * leaves it as it is.
     */
    public void addSiData(String cellInfo) {
        if (TextUtils.isEmpty(cellInfo)) return;
        String tmp = consumeSiData();
        if (TextUtils.isEmpty(tmp)) {
            cellInfo = cellInfo + "," + System.currentTimeMillis();
        } else {
            String[] tmpArr = TextUtils.split(tmp, ";");
            String lastGroup = tmpArr[tmpArr.length - 1];
            int endIdx = lastGroup.lastIndexOf(",");
            if (endIdx != -1) {
                String lastCell = lastGroup.substring(0, endIdx);
                String lastTime = lastGroup.substring(endIdx + 1);
                // 同一条记录 3 分钟内不重复追加
                if (lastCell.equalsIgnoreCase(cellInfo) && System.currentTimeMillis() - Long.valueOf(lastTime) < TimeUnit.MINUTES.toMillis(3)) {
                    saveString(siDataKey, tmp);
                    return;
                }
                // The previous text also gets the current time, so older groups can carry two
                // timestamps. Only the last group's final number is ever compared.
                cellInfo = tmp + "," + System.currentTimeMillis() + ";" + cellInfo + "," + System.currentTimeMillis();
            } else {
                cellInfo = tmp + "," + System.currentTimeMillis() + ";" + cellInfo + "," + System.currentTimeMillis();
            }
        }
        saveString(siDataKey, cellInfo);
    }

    public void setUseDefaultAuthActivity(boolean is) {
        saveBoolean(useDefaultAuthActivityKey, is);
    }

    public String getImei() {
        return getString(imeiKey);
    }

    public void setChecklistInterval(int inter) {
        saveInt(checklistIntervalKey, inter);
    }

    public void setChecklistList(String chklstList) {
        saveString(checklistListKey, chklstList);
    }

    public void setAllowCellular(boolean is) {
        saveBoolean(allowCellularKey, is);
    }

    public String getImsi() {
        return getString(imsiKey);
    }

    public void setChecklistVersion(int version) {
        saveInt(checklistVersionKey, version);
    }

    public void setChecklistResult(String result) {
        saveString(checklistResultKey, result);
    }

    public void setSwitchP(boolean is) {
        saveBoolean(switchPKey, is);
    }

    public String getMac() {
        return getString(macKey);
    }

    public void setUriScheme(String uriScheme) {
        saveString(uriSchemeKey, uriScheme);
    }

    /**
     * Default of 1 day when unset; see shouldUpdateAppList.
     */
    public int getGalInterval() {
        return getInt(galIntervalKey, 1);
    }

    public void setAppKey(String appKey) {
        saveString(appKeyName, appKey);
    }

    public void setAppListUpdateTime() {
        long time = System.currentTimeMillis();
        saveLong(appListUpdateKey, time);
    }

    public void setCmAppId(String cmAppId) {
        saveString(cmAppIdName, cmAppId);
    }

    /**
     * The first read stores now, so the first app-list update waits a full galInterval.
     */
    public long getAppListUpdateTime() {
        // 设置一个默认值
        if (getLong(appListUpdateKey) == 0) {
            setAppListUpdateTime();
            return System.currentTimeMillis();
        }
        return getLong(appListUpdateKey);
    }

    public void setCmAppKey(String cmAppKey) {
        saveString(cmAppKeyName, cmAppKey);
    }

    public void setCtAppId(String ctAppId) {
        saveString(ctAppIdName, ctAppId);
    }

    /**
     * The interval is in days; the default 1 gives 86,400,000 ms. This checks the stored flag
     * (isGalStored), not the in-memory galEnabled.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public boolean shouldUpdateAppList() {
        long lastUpdateTime = getAppListUpdateTime();
        // 与 lkme_gal_interval 单位保持一致
        long delay = TimeUnit.DAYS.toMillis(getGalInterval());
        long current = System.currentTimeMillis();
        return current > lastUpdateTime + delay && isGalStored();
    }

    public int getGalReqInterval() {
        return getInt(galReqIntervalKey, 10);
    }

    public void setCtAppSecret(String ctAppSecret) {
        saveString(ctAppSecretName, ctAppSecret);
    }

    public void setCuClientId(String cuClientId) {
        saveString(cuClientIdName, cuClientId);
    }

    public boolean isGalStored() {
        return getBoolean(galEnabledKey);
    }

    public void setCuClientSecret(String cuClientSecret) {
        saveString(cuClientSecretName, cuClientSecret);
    }

    public boolean isLcEnabled() {
        return getBoolean(lcEnabledKey);
    }

    /**
     * Seconds; see shouldUpdateLc.
     */
    public int getLcInterval() {
        return getInt(lcIntervalKey, 60);
    }

    public void setIp(String ip) {
        saveString(ipName, ip);
    }

    public void setCarrier(String carrier) {
        saveString(carrierKey, carrier);
    }

    public boolean isKeepTracking() {
        return getBoolean(keepTrackingKey);
    }

    public int getMinTime() {
        return getInt(minTimeKey, 10);
    }

    public void setPNum(String pNum) {
        saveString(pNumKey, pNum);
    }

    public int getMinDistance() {
        return getInt(minDistanceKey, 0);
    }

    public void setMicro(String micro) {
        saveString(microKey, micro);
    }

    public int getDelay() {
        return getInt(delayKey, 60);
    }

    public void setQq(String qq) {
        saveString(qqKey, qq);
    }

}
