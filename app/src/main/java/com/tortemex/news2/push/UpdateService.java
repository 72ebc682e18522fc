/*
 * Downloads an app update and installs it when the file is signed like this app. onStart, given
 * the download action and a URL in the id extra, cancels notification 14, starts UpgradeDownloader
 * with this service as callback and logs the start. onDownloaded marks the download finished,
 * records that the install came from push, takes the APK from UpgradeDownloader.downloadedApk or
 * copies it from AppConfig.downloadedApkPath into the save directory, and starts the installer
 * only when hasOwnSignature passes.
 */
package com.tortemex.news2.push;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.util.StatisticUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.AppConfig;
import unnamed.UpgradeDownloader;
import unnamed.HashUtil;
import unnamed.DownloadCallback;
import unnamed.PreferenceUtil;
import unnamed.ApkFileStore;
import unnamed.ApkInstallIntents;

public class UpdateService extends Service implements DownloadCallback {

    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // onStart is reached through the default onStartCommand; a null intent, empty action or
        // empty URL ends the call with nothing done.
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        String url = intent.getStringExtra("id");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if ("com.tortemex.news2.push.UpdateService.DOWNLOAD_NOTIFICATIOIN".equals(action)) {
            notificationManager.cancel(getPackageName(), 14);
            UpgradeDownloader upgradeDownloader = new UpgradeDownloader(getApplicationContext());
            upgradeDownloader.downloadApk(url, this);
            StatisticUtil.logRecord(StatisticUtil.StatisticRecordAction.udop, "");
        }
    }

    @Override
    public void onDownloaded(boolean success, Context context) {
        // Set before the success check, so a failed download is also marked finished.
        AppConfig.updateDownloadFinished = true;
        if (success == false) {
            return;
        }
        PreferenceUtil.putBoolean(this, "com.tortemex.news2.installed_by_push", Boolean.valueOf(true));
        // Without a file handle from the downloader, the APK is copied under a key-based name and
        // the source deleted; if a step throws, the check below gets whatever name was last set
        // and returns false unless it names an existing file.
        if (UpgradeDownloader.downloadedApk == null) {
            String dstApkName = "";
            try {
                String key = HashUtil.getApkKey(getApplicationContext());
                dstApkName = key + ".apk";
                dstApkName = ApkFileStore.copyApk(AppConfig.downloadedApkPath, AppConfig.apkSaveDir, dstApkName);

                if (new File(AppConfig.downloadedApkPath).exists()) {
                    new File(AppConfig.downloadedApkPath).delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            File dstApkFile = new File(dstApkName);
            // Only an APK with this app's package name and the same signer set reaches the
            // installer.
            if (!hasOwnSignature(dstApkFile)) {
                return;
            }
            Intent i = ApkInstallIntents.createInstallIntent(dstApkFile);

            // NEW_TASK because the installer is started from the application context, not an
            // activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplication().startActivity(i);
            return;
        }
        if (!hasOwnSignature(UpgradeDownloader.downloadedApk)) {
            return;
        }
        Intent i = ApkInstallIntents.createInstallIntent(UpgradeDownloader.downloadedApk);

        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(i);
    }

    /**
     * Compares the archive's signatures with the installed app's as sets, so order does not
     * matter; a missing file, missing signatures, another package name or any exception all yield
     * false.
     */
    private boolean hasOwnSignature(File apkFile) {
        try {
            if (apkFile == null || !apkFile.isFile()) {
                return false;
            }
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo ownInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (ownInfo == null || ownInfo.signatures == null || ownInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(ownInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
