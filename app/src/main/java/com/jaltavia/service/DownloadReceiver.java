package com.jaltavia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the broadcasts a download sends about itself and hands each to one of three
 * callbacks: progress (bytes so far), failure (the provider's id and its extra text) or the end
 * result (success or not). A broadcast without a known status is ignored. Subclasses may filter
 * in onReceive and call super for the broadcasts they want.
 */
public abstract class DownloadReceiver extends BroadcastReceiver {

    public static final String EXTRA_STATUS = "extra.com.ifeng.commans.download.status";
    public static final String EXTRA_DOWNLOAD_SIZE = "extra.com.ifeng.commans.download.size";
    public static final String EXTRA_PROVIDER_ID = "extra.com.ifeng.commans.download.provider_id";
    public static final String EXTRA_EXTRA = "extra.com.ifeng.commans.download.extra";
    public static final String EXTRA_SUCCESS = "extra.com.ifeng.commans.download.success";

    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_RESULT = 3;

    public abstract void onDownloadFailed(String providerID, String extra, Context context);

    public abstract void onDownloadProgress(int downloadSize, Context context);

    public abstract void onDownloadResult(boolean isSuccess, Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_STATUS, 0)) {
            case STATUS_PROGRESS:
                onDownloadProgress(intent.getIntExtra(EXTRA_DOWNLOAD_SIZE, 0), context);
                break;
            case STATUS_FAILED:
                onDownloadFailed(intent.getStringExtra(EXTRA_PROVIDER_ID), intent.getStringExtra(EXTRA_EXTRA), context);
                break;
            case STATUS_RESULT:
                onDownloadResult(intent.getBooleanExtra(EXTRA_SUCCESS, false), context);
                break;
            default:
                break;
        }
    }
}
