/*
 * Refreshes the offline splash package in the background. Each start first cancels the pending
 * splash alarm. When there is no network or only a 2G link, it schedules the alarm again and
 * stops. Otherwise it asks the configured reload endpoint for the package list through the
 * application's shared bean loader. The completion callback takes the first URL in the response
 * and downloads and extracts it into the "main" ad directory, unless a folder named after that
 * URL's digest already exists.
 */
package com.tortemex.news2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AdvertZipReloadBean;
import com.tortemex.news2.bean.UploadPushTokenBean;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.SplashAlarmManager;
import unnamed.UrlUtil;
import unnamed.AdFileDownloader;
import unnamed.NetworkUtils;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.AppLogger;
import unnamed.CipherHelper;

/**
 * 定时下载 开屏zip 离线包服务
 */

public class SplashService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logInfo("SplashService", "onStartCommand");
        SplashAlarmManager.cancelSplashAlarm(this);//取消之前的splash 定时任务
        // A 2G link is treated the same as no connection, so the package is fetched only on faster
        // links; the retry then depends only on the alarm set in this branch.
        if (!NetworkUtils.isNetworkConnected() || NetworkUtils.is2GNetwork()) {
            SplashAlarmManager.scheduleSplashAlarm(this);//下次执行没有网络，稍后定时任务重试
            stopSelf();
        } else {
            downloadAdvertZip();
        }
        // START_NOT_STICKY means the system does not recreate the service after its process is
        // killed; later runs come from the alarm.
        return START_NOT_STICKY;
    }

    private void downloadAdvertZip() {
        if (TextUtils.isEmpty(AppConfig.advertZipReloadUrl)) { //如果无下载地址,则不用请求接口
            return;
        }
        BeanRequest beanRequest = new BeanRequest(UrlUtil.buildUrl(AppConfig.advertZipReloadUrl), new LoadListener<AdvertZipReloadBean>() {
            @Override
            public void loadComplete(BeanRequest<?, ?, AdvertZipReloadBean> request) {
                // Any level of the response may be missing; a null at any level, or an empty URL
                // list, ends the callback without downloading anything.
                if (request == null) {
                    return;
                }
                AdvertZipReloadBean advertZipReloadBean = request.getResult();
                if (advertZipReloadBean == null) {
                    return;
                }
                AdvertZipReloadBean.ZipReloadBean zipReloadBean = advertZipReloadBean.getData();
                if (zipReloadBean == null) {
                    return;
                }
                ArrayList<String> zipReloadUrls = zipReloadBean.getNewh5zip();
                if (zipReloadUrls == null || zipReloadUrls.size() == 0) {
                    return;
                }
                // Only the first URL is used; for a list of "a.zip" and "b.zip", only "a.zip" is
                // checked and downloaded.
                String zipReloadUrl = zipReloadUrls.get(0);
                AdFileDownloader downloader = new AdFileDownloader();//更新下载文件
                try {
                    // The extraction folder is named by the digest of the URL, so a changed URL
                    // gets a new folder and an unchanged one is skipped as already extracted.
                    File untarDir = new File(downloader.getAdDir("main"), CipherHelper.digest(zipReloadUrl));//开屏文件解压目录
                    if (!untarDir.exists()) {//如果没有，更新zip 文件
                        downloader.downloadAndExtract(zipReloadUrl, "main");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloader.downloadAndExtract(zipReloadUrl, "main");
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, AdvertZipReloadBean> request) {

            }

            @Override
            public void postExecut(BeanRequest<?, ?, AdvertZipReloadBean> request) {

            }
        }, UploadPushTokenBean.class, ApiUrls.advertZipReloadParser(), 257);
        // Loading is asynchronous: loadComplete runs later, after this method has returned.
        IfengNewsApp.getBeanLoader().load(beanRequest);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
