/*
 * Turns an upgrade check result into actions. handle picks one of four paths: a Ground upgrade
 * dialog, a silent Atmosphere download, a notice dialog, or reporting no update; handleError
 * reports failure or moves on to the stored intent. Dialog clicks go to UpgradeClickHandler, which
 * starts the download, records statistics, then finishes the activity or forwards to the intent.
 * When the download finishes, the handler compares the package's signing-certificate digest with
 * the installed app's on a background task, then either starts the installer or deletes the file
 * and posts a report. SharedPreferences hold a throttle for one dialog case.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.commons.upgrade.UpgradeResult;
import com.tortemex.news2.commons.upgrade.UpgradeHandler;
import com.tortemex.news2.commons.upgrade.UpgradeType;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.jaltavia.app.BaseApplication;
import com.jaltavia.app.BaseFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

/**
 *版本更新管理
 */

public class UpgradeManager implements UpgradeHandler {

    private String tag = UpgradeManager.class
            .getSimpleName();

    /**
     * 强制升级版本
     */
    String forceVersion, promptVersion;

    Activity activity;

    Intent intent;

    /**
     * Copied into each UpgradeClickHandler as marketEnabled when handle runs, so it must be set
     * before that call.
     */
    public boolean showDialog;

    /**
     * 大气层包保存路径
     */
    String apkPath = new File(Environment.getExternalStorageDirectory(), "ifeng/download/atmo.zip").getAbsolutePath();

    /**
     * 是否升级大气层
     */
    private boolean atmosphereEnabled = true;
    /**
     * 是否升级地气层
     */
    private boolean groundEnabled = true;

    /**
     * Receives the Atmosphere download outcome; handle calls it without a null check, so it must
     * be set whenever that branch can run.
     */
    DownloadCallback atmosphereCallback;
    /**
     * 点击升级
     */
    private StatisticUtil.StatisticRecordAction upgradeAction;
    /**
     * 暂不升级
     */
    private StatisticUtil.StatisticRecordAction laterAction;


    public UpgradeManager(Intent intent, Activity activity, String forceVersion,
                          String promptVersion, String apkPath,
                          DownloadCallback atmosphereCallback) {
        upgradeAction = StatisticUtil.StatisticRecordAction.upnow;
        laterAction = StatisticUtil.StatisticRecordAction.later;
        this.intent = intent;
        this.forceVersion = forceVersion;
        this.promptVersion = promptVersion;
        this.activity = activity;
        if (apkPath != null) {
            this.apkPath = apkPath;
        }
        this.atmosphereCallback = atmosphereCallback;
        // Dereferences activity right away, so a null activity throws here; this preferences file
        // also holds the dialog throttle values.
        prefs = this.activity.getSharedPreferences("IFENG_UPGROADE", Context.MODE_PRIVATE);
    }

    public void setGroundEnabled(boolean groundEnabled) {
        this.groundEnabled = groundEnabled;
    }

    public UpgradeManager setAtmosphereEnabled(boolean atmosphereEnabled) {
        this.atmosphereEnabled = atmosphereEnabled;
        return this;
    }

    /**
     * When AppConfig.isGoToAppMarket is on and an installed store app is found, the positive
     * button opens this package's store page and the negative one has no listener; otherwise the
     * caller's listeners are used. The title and positive label depend on whether
     * AppConfig.downloadTarget is set. The dialog is built on activity, and context is used only
     * to open the store.
     */
    private Dialog buildDialog(final Context context, String msg, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {

        final String marketPackage = getMarketPackage();
        IfengLogger.logDebug(tag, "buildDialog Config.isGoToAppMarket is " + AppConfig.isGoToAppMarket);
        if (AppConfig.isGoToAppMarket && !TextUtils.isEmpty(marketPackage)) {
            return DialogHelper.showSpecialUpgradeDialog(activity,
                    AppConfig.downloadTarget == null ? "\u5347\u7ea7\u63d0\u793a" : "\u4e0b\u8f7d\u63d0\u793a", msg,
                    AppConfig.downloadTarget == null ? "\u7acb\u5373\u66f4\u65b0" : "\u4e0b\u8f7d", "\u7a0d\u540e",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openMarket(context.getPackageName(), marketPackage, context);
                        }
                    }
                    , null);
        } else {
            return DialogHelper.showSpecialUpgradeDialog(activity,
                    AppConfig.downloadTarget != null ? "\u4e0b\u8f7d\u63d0\u793a" : "\u5347\u7ea7\u63d0\u793a", msg,
                    AppConfig.downloadTarget == null ? "\u7acb\u5373\u66f4\u65b0" : "\u4e0b\u8f7d", "\u7a0d\u540e",
                    positiveListener, negativeListener);
        }
    }

    /**
     * Returns the last millisecond of the current local day, for example 23:59:59.999 today.
     */
    private Long getEndOfDayMillis() {
        Calendar endOfDay = Calendar.getInstance(); // 获取当前日期和时间
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);
        return endOfDay.getTime().getTime();
    }

    private SharedPreferences prefs;

    /**
     * Stores the current time and the milliseconds left until the end of the day. At 10:00 the
     * remainder is about 14 hours, so timestamp plus remainder is the end of that day. The two
     * values are written with separate apply calls.
     */
    private void saveTimestamp() {
        long timestamp = System.currentTimeMillis();
        prefs.edit().putLong("timestamp", timestamp).apply();
        prefs.edit().putLong("remainderTime", getEndOfDayMillis() - timestamp).apply();
    }

    @Override
    public void handle(UpgradeResult result, UpgradeDownloader downloader) {
        // Ground takes priority whenever its status is not NoUpgrade and it has a URL. This holds
        // even if groundEnabled is false, in which case onUpgradeStart fires but no dialog is
        // built.
        if (result.getStatus(UpgradeType.Ground) != UpgradeResult.Status.NoUpgrade && !TextUtils.isEmpty(result.getDownloadUrl(UpgradeType.Ground))) {
            if (listener != null) {
                listener.onUpgradeStart();
            }
            if (!TextUtils.isEmpty(result.getMessage())) {
                promptVersion = result.getMessage();
                forceVersion = result.getMessage();
            }
            // Kept in a field so that dismissUpgrade can later act as if the negative button had
            // been pressed.
            clickHandler = new UpgradeClickHandler(result, downloader, activity, intent, showDialog, upgradeAction, laterAction);
            if (groundEnabled) {
                // If Atmosphere is disabled or the downloader reports version 0.0.0, the dialog is
                // shown every time without the throttle.
                if (atmosphereEnabled && !downloader.getVersion().toString().equals("0.0.0")) {
                    if (result.getStatus(UpgradeType.Ground) == UpgradeResult.Status.ForceUpgrade) { // 强制升级
                        buildDialog(activity, forceVersion, clickHandler, clickHandler);
                    } else if (result.getStatus(UpgradeType.Ground) == UpgradeResult.Status.PromptUpgrade) { // 提示升级
                        buildDialog(activity, promptVersion, clickHandler, clickHandler);
                    } else {
                        // Reached for statuses other than NoUpgrade, ForceUpgrade and
                        // PromptUpgrade. With no stored time, the stamp is saved and the dialog
                        // shows at once. Otherwise it waits until two days after the end of the
                        // day it last showed: shown at 10:00 on day D, it stays hidden until
                        // 23:59:59.999 on day D+2.
                        long timestamp = prefs.getLong("timestamp", -1);
                        if (timestamp == -1) {
                            saveTimestamp();
                        } else {
                            if (System.currentTimeMillis() < timestamp + 2 * 24 * 60 * 60 * 1000L + prefs.getLong("remainderTime", System.currentTimeMillis())) {
                                return;
                            }
                        }
                        buildDialog(activity, promptVersion, clickHandler, clickHandler);
                        // Restarts the throttle window from this showing.
                        saveTimestamp();
                    }
                } else {
                    buildDialog(activity, result.getStatus(UpgradeType.Ground) == UpgradeResult.Status.ForceUpgrade ? forceVersion : promptVersion, clickHandler, clickHandler);
                }
            }
        } else if (result.getStatus(UpgradeType.Atmosphere) != UpgradeResult.Status.NoUpgrade && atmosphereEnabled && !TextUtils.isEmpty(result.getDownloadUrl(UpgradeType.Atmosphere))) {
            // Downloads the Atmosphere package silently to apkPath and relays the result to
            // atmosphereCallback; this branch shows no dialog and makes no listener call.
            downloader.downloadAtmosphere(result.getDownloadUrl(UpgradeType.Atmosphere),
                    apkPath,
                    new DownloadCallback() {
                        @Override
                        public void onDownloaded(boolean isSuccess, Context context) {
                            atmosphereCallback.onDownloaded(isSuccess, context);
                        }
                    });
        } else if (!TextUtils.isEmpty(result.getNotice())) {
            // This handler is not stored in clickHandler, so dismissUpgrade does not affect a
            // notice dialog.
            UpgradeClickHandler handler = new UpgradeClickHandler(result, downloader, activity, intent, showDialog, upgradeAction, laterAction);
            buildDialog(activity, promptVersion, handler, handler);
        } else {
            if (listener != null) {
                listener.onNoUpdate();
            }
        }
    }

    private UpgradeClickHandler clickHandler;

    @Override
    public void handleError(UpgradeDownloader downloader, Exception exception) {
        // With no listener set, the error is not surfaced; the flow just moves on to the stored
        // intent, if there is one.
        if (listener != null) {
            listener.onUpgradeFailed();
        } else {
            startIntentAndFinish();
        }
    }

    private void startIntentAndFinish() {
        // A null intent leaves the current activity open.
        if (intent == null)
            return;
        activity.startActivity(intent);
        activity.finish();
    }

    UpgradeCallback listener;

    public void setListener(UpgradeCallback listener) {
        this.listener = listener;
    }

    /**
     * Holds the result, downloader, activity and intent passed from handle. It serves both as the
     * dialog button listener and as the callback for the Ground download it starts.
     */
    static class UpgradeClickHandler implements DialogInterface.OnClickListener, DownloadCallback {
        UpgradeResult result;

        UpgradeDownloader downloader;

        Activity activity;

        Intent intent;

        boolean marketEnabled;
        /**
         * 点击升级
         */
        StatisticUtil.StatisticRecordAction upgradeStat;
        /**
         * 暂不升级
         */
        StatisticUtil.StatisticRecordAction laterStat;


        public UpgradeClickHandler(UpgradeResult result, UpgradeDownloader downloader, Activity activity, Intent intent, boolean marketEnabled,
                                   StatisticUtil.StatisticRecordAction upgradeStat,
                                   StatisticUtil.StatisticRecordAction laterStat) {
            this.result = result;
            this.downloader = downloader;
            this.activity = activity;
            this.intent = intent;
            this.marketEnabled = marketEnabled;
            this.upgradeStat = upgradeStat;
            this.laterStat = laterStat;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // From API 23, the positive button first goes through the storage permission request;
            // the negative button, and every button on older devices, goes straight to
            // handleChoice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // 申请读写权限
                    requestPermissionsThenHandle(which);
                    return;
                }
            }
            handleChoice(which);
        }

        // 处理
        public void handleChoice(int which) {
            UpgradeResult.Status status = result.getStatus(UpgradeType.Ground);
            if (which == DialogInterface.BUTTON_POSITIVE) { // 确定
                downloader.downloadApk(result.getDownloadUrl(UpgradeType.Ground), this);
                // Cleared once the download starts and set back to true in onDownloaded.
                AppConfig.upgradeDownloaded = false;
                new ActionStatistic.Builder().addType(upgradeStat).builder().runStatistics();
            } else { // 取消
                new ActionStatistic.Builder().addType(laterStat).builder().runStatistics();
                // Declining clears AppConfig.downloadTarget, which buildDialog reads to pick its
                // title and button text.
                AppConfig.downloadTarget = null;
            }
            // A forced upgrade always finishes the activity without moving on, whichever button
            // was pressed; otherwise the flow continues to the stored intent if there is one and
            // stays put if not.
            if (status == UpgradeResult.Status.ForceUpgrade) {
                activity.finish();
            } else {
                if (intent != null) {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }

        /**
         * 仅在主页和设置页申请存储权限
         */
        private void requestPermissionsThenHandle(final int which) {
            // The permission request is only made from these two screens, and handleChoice runs
            // right after it without waiting for the user's answer.
            if (activity instanceof IfengTabMainActivity || activity instanceof SettingActivity) {
                ((BaseFragmentActivity) activity).getHelper().requestPermissionsWithGuide(123,
                        true,
                        2,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
            }
            handleChoice(which);
        }

        @Override
        public void onDownloaded(boolean isSuccess, Context context) {
            // Set before the success check, so a failed download also marks the download as
            // finished.
            AppConfig.upgradeDownloaded = true;
            if (!isSuccess) {
                return;
            }
            final BaseApplication application = (BaseApplication) context.getApplicationContext();
            if (application == null) {
                return;
            }
            File apk;
            // When the downloader recorded no file, the download is copied from
            // AppConfig.apkDownloadPath into AppConfig.apkDir under the HashUtil.getApkFileName
            // name plus .apk, and the source is deleted. A copy failure is printed, and the
            // resulting File still goes to verifyApk, whose existence check decides.
            if (UpgradeDownloader.downloadedApk == null) {
                String filePath = "";
                try {
                    String fileFullName = HashUtil.getApkFileName(activity) + ".apk";
                    filePath = ApkFileStore.copyFile(AppConfig.apkDownloadPath, AppConfig.apkDir, fileFullName);
                    File file = new File(AppConfig.apkDownloadPath);
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apk = new File(filePath);
            } else {
                apk = UpgradeDownloader.downloadedApk;
            }
            verifyApk(apk);
        }

        /**
         * 校验安装包签名，一致则安装，否则删除并上报
         */
        public void verifyApk(final File apk) {
            // A missing file ends the flow silently, with no install and no report.
            if (apk == null || !apk.exists()) {
                return;
            }
            IfengLogger.logInfo("wood", "apk done: " + apk.getAbsolutePath());
            final Context appContext = IfengNewsApp.getInstance();
            // Certificate reading runs on a background thread; onPostExecute then acts on the main
            // thread, and the map carries the result between them.
            new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    boolean isMyApp = false;
                    String apkSignMD5 = null;
                    HashMap<String, String> map = new HashMap<>();
                    // Compares the MD5 digest of the first signing certificate in the archive with
                    // the installed app's. A null archive info, a missing signature or any other
                    // exception leaves isMyApp false.
                    try {
                        // 再次校验安装包
                        PackageManager pm = appContext.getPackageManager();
                        //本次要安装应用证书
                        apkSignMD5 = HashUtil.digest(pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray(), "MD5");
                        //已安装应用证书
                        String installedSignMD5 = HashUtil.digest(pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray(), "MD5");
                        IfengLogger.logInfo("wood", "other=" + apkSignMD5 + " my=" + installedSignMD5);
                        isMyApp = !TextUtils.isEmpty(apkSignMD5) && !TextUtils.isEmpty(installedSignMD5) && apkSignMD5.equals(installedSignMD5);
                    } catch (Exception e) {

                    }
                    // Name, size and digest are collected only for a mismatch, since only the
                    // report uses them; a missing digest is sent as an empty value.
                    if (!isMyApp) {
                        map.put("apkName", apk.getName());
                        map.put("apkSize", String.valueOf(apk.length()));
                        map.put("apkSign", apkSignMD5 == null ? "" : apkSignMD5);
                    }
                    map.put("isMyApp", String.valueOf(isMyApp));
                    return map;
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    HashMap<String, String> map = (HashMap<String, String>) o;
                    boolean isMyApp = "true".equals(map.get("isMyApp"));
                    final String apkSize = map.get("apkSize");
                    final String apkName = map.get("apkName");
                    final String apkSign = map.get("apkSign");
                    // A match starts the installer and finishes the activity. A mismatch deletes
                    // the file and sends the report from a new thread, keeping network I/O off the
                    // main thread.
                    if (isMyApp) {
                        Intent intent = ApkInstallIntents.createInstallIntent(apk);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        apk.delete();
                        // 上报apk出错信息
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                URL url = null;
                                HttpURLConnection conn = null;
                                InputStream is = null;
                                try {
                                    // POSTs a form-style body of URL-encoded fields (uid, city,
                                    // apk name, size, digest and current time); getInputStream
                                    // makes the request complete, and any failure is dropped
                                    // silently.
                                    url = new URL(HttpClientManager.localUrl(UrlUtil.buildUrl(AppConfig.apkErrorReportUrl)));
                                    conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                                    conn.setRequestMethod("POST");
                                    conn.setDoOutput(true);
                                    conn.setUseCaches(false);
                                    conn.addRequestProperty("User-Agent", DeviceUtil2.getUserAgent());
                                    conn.connect();
                                    OutputStream out = conn.getOutputStream();
                                    String uid = URLEncoder.encode(AppConfig.uid, "UTF-8");
                                    // URLEncoder.encode throws on a null city, which ends the
                                    // report inside the try.
                                    String area = URLEncoder.encode(LocationHelper.getInstance().getLocation().getCity(), "UTF-8");
                                    String apknameU = URLEncoder.encode(apkName, "UTF-8");
                                    String apksizeU = URLEncoder.encode(apkSize, "UTF-8");
                                    String sign = URLEncoder.encode(apkSign, "UTF-8");
                                    String downloadTime = URLEncoder.encode(String.valueOf(System.currentTimeMillis()), "UTF-8");
                                    String sendData = "uid=" + uid + "&" +
                                            "area=" + area + "&" +
                                            "apkname=" + apknameU + "&" +
                                            "apksize=" + apksizeU + "&" +
                                            "sign=" + sign + "&" +
                                            "downloadtime=" + downloadTime;
                                    IfengLogger.logInfo("wood", "sendData=" + sendData);
                                    byte[] array = sendData.getBytes("UTF-8");
                                    out.write(array);
                                    out.flush();
                                    out.close();
                                    is = conn.getInputStream();
                                } catch (Exception e) {

                                } finally {
                                    // Releases the connection and the response stream on every
                                    // path.
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }.start();
                    }

                }
            }.execute();
        }

    }

    /**
     * Optional observer of handle's outcome; when it is set, handleError calls onUpgradeFailed
     * instead of forwarding to the intent.
     */
    public interface UpgradeCallback {

        void onUpgradeStart();

        void onNoUpdate();

        void onUpgradeFailed();

    }

    /**
     * Acts as if the user declined the last Ground dialog: it records the later statistic, clears
     * downloadTarget and finishes or forwards the activity. It does nothing before handle has
     * built a handler.
     */
    public void dismissUpgrade() {
        if (clickHandler != null) {
            clickHandler.handleChoice(DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * 获取主流的手机市场，小米，魅族，
     */
    public static String getMarketPackage() {
        // The checks run in sequence and a later match overwrites an earlier one; a store package
        // that is not installed becomes null, so callers get either an installed store or null.
        String marketPackage = null;
        if (DeviceUtil2.isXiaomi()) {
            marketPackage = "com.xiaomi.market";
        }
        if (DeviceUtil2.isHuawei()) {
            marketPackage = "com.huawei.appmarket";
        }
        if (DeviceUtil2.isMeizu()) {
            marketPackage = "com.meizu.mstore";
        }
        if (DeviceUtil2.isOppo()) {
            marketPackage = "com.oppo.market";
        }
        if (DeviceUtil2.isVivo()) {
            marketPackage = "com.bbk.appstore";
        }

        if (marketPackage != null && !isMarketInstalled(marketPackage)) {
            marketPackage = null;
        }

        return marketPackage;
    }

    /**
     * @Description 跳转至指定的应用市场
     * @param targetPackage
     * @param marketPackage （不填则是默认app市场，选择市场弹框）
     * @param context
     */
    public static void openMarket(String targetPackage, String marketPackage, Context context) {
        try {
            if (TextUtils.isEmpty(targetPackage)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + targetPackage);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackage)) {
                goToMarket.setPackage(marketPackage);
            }
            // NEW_TASK allows starting from a non-activity context. A missing handler throws
            // ActivityNotFoundException, which the catch prints.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断应用市场是否安装
     */
    private static boolean isMarketInstalled(@NonNull String uri) {
        // Uses the application instance's PackageManager, so no activity is needed.
        PackageManager pm = IfengNewsApp.getInstance().getPackageManager();
        return DeviceUtil2.isPackageInstalled(pm, uri);
    }
}
