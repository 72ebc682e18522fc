package unnamed;

import android.content.Context;

/**
 * Told by UpgradeDownloader when the download of an upgrade APK has ended, successfully or not.
 */
public interface DownloadCallback {
    void onDownloaded(boolean isSuccess, Context context);
}
