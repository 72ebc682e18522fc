/*
 * Downloads and extracts a zip named by the "zipUrl" extra into the "negative" area of
 * AdFileDownloader, skipping it when that file already exists there. Intents are handled one at a
 * time on the IntentService worker thread, and nothing runs without a connection or on a 2G
 * network.
 */
package com.tortemex.news2.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;

import unnamed.AdFileDownloader;
import unnamed.NetworkUtils;

/**
 * 后台下载负一屏所需的资源
 */
public class NegativeScreenDownLoadService extends IntentService {
  

    /**
     * Created in onCreate and checked again before each download.
     */
    private AdFileDownloader downloader = null ;

    public NegativeScreenDownLoadService() {
        super("NegativeScreenDownLoadService");
    }


    @Override
    public void onCreate() {
        super.onCreate();
        ensureDownloader() ;
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (!NetworkUtils.isNetworkConnected() || NetworkUtils.is2GNetwork()){
            return;
        }
        if (intent == null){
            return ;
        }
        // newIntent adds no extras, so a caller must put "zipUrl" on it; a missing or empty value
        // is dropped in downloadZip.
        String zipUrl = intent.getStringExtra("zipUrl");

        this.downloadZip(zipUrl);

    }


    /**
     * Returns null, so the service cannot be bound and is used only through startService.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void ensureDownloader() {
        if (this.downloader == null) {
            this.downloader = new AdFileDownloader();
        }
    }

    public static Intent newIntent(){
        return new Intent(IfengNewsApp.getInstance() , NegativeScreenDownLoadService.class) ;
    }


    /**
     * 下载负一屏资源包（本地已有则跳过）
     */
    private void downloadZip(String zipUrl) {
        if (!NetworkUtils.isNetworkConnected() || NetworkUtils.is2GNetwork()){
            return;
        }
        if (TextUtils.isEmpty(zipUrl)){
            return ;
        }

        ensureDownloader();
        try {
            if (!downloader.isAdFileExists("negative", zipUrl)) {
                downloader.downloadAndExtractQuietly(zipUrl, "negative");
            }
        }

        catch (Exception e){
            e.printStackTrace();
            downloader.downloadAndExtractQuietly(zipUrl, "negative");
        }

    }
}
