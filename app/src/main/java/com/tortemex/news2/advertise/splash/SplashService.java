/*
 * Downloads a zip package in the background when a non-mobile network is available. onStartCommand
 * checks the network and either runs preloadAdvertZip or stops the service. preloadAdvertZip
 * requests a bean from AppConfig.advertZipReloadUrl. In the load callback it downloads the first
 * listed zip into ZipDownloader's "main" directory, unless a file with the URL-derived name is
 * already there.
 */
package com.tortemex.news2.advertise.splash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AdvertZipReloadBean;

import java.io.File;
import java.util.ArrayList;

import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.LoadListener;
import unnamed.AppLogger;
import unnamed.NetworkUtils;
import unnamed.UrlUtil;
import unnamed.ZipDownloader;

public class SplashService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.logDebug("SplashService", "onStartCommand");
        // Preloading runs only when a network is up and it is not mobile data; otherwise the
        // service stops itself at once. START_NOT_STICKY in both branches means the system does
        // not recreate the service after killing it.
        if (NetworkUtils.isNetworkAvailable() && !NetworkUtils.isMobileNetwork()) {
            preloadAdvertZip();
            return START_NOT_STICKY;
        } else {
            stopSelf();
            return START_NOT_STICKY;
        }

    }

    private void preloadAdvertZip() {
        // An empty or unset reload URL skips the request entirely.
        if (TextUtils.isEmpty(AppConfig.advertZipReloadUrl)) {
            return;
        }
        IfengNewsApp.getBeanLoader().load(new BeanRequest(UrlUtil.build(AppConfig.advertZipReloadUrl),
                new LoadListener<AdvertZipReloadBean>() {
                    @Override
                    public void loadComplete(BeanRequest<?, ?, AdvertZipReloadBean> task) {
                        // Each level of the response (task, result, data, zip list) is
                        // null-checked and an empty list returns, so a partial response downloads
                        // nothing.
                        if (task == null) {
                            return;
                        }
                        AdvertZipReloadBean bean = task.getResult();
                        if (bean == null) {
                            return;
                        }
                        AdvertZipReloadBean.ZipReloadBean zipInfo = bean.getData();
                        if (zipInfo == null) {
                            return;
                        }
                        ArrayList<String> list = zipInfo.getNewh5zip();
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // 获取第一个zip包的信息
                        String zipUrl = list.get(0);
                        ZipDownloader zipDownloader = new ZipDownloader();
                        try {
                            // The existence check uses the file name derived from the URL inside
                            // the "main" directory, so a package already present is not fetched
                            // again; if the check throws, the download is attempted anyway.
                            if (!new File(zipDownloader.getDir("main"), UrlUtil.toFileName(zipUrl)).exists()) {
                                zipDownloader.download(zipUrl, "main");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            zipDownloader.download(zipUrl, "main");
                        }
                    }

                    // The failure and post-execute callbacks are empty, so a failed request leaves
                    // nothing downloaded and triggers no retry.
                    @Override
                    public void loadFail(BeanRequest<?, ?, AdvertZipReloadBean> task) {

                    }

                    @Override
                    public void postExecut(BeanRequest<?, ?, AdvertZipReloadBean> task) {

                    }
                }, AdvertZipReloadBean.class, ApiUrls.advertZipReloadParser(), 257));
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means binding is not supported; the service works only through start
        // commands.
        return null;
    }
}
