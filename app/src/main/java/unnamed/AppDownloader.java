package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.util.ArrayList;

/**
 * Starts the download of an advertised app from a channel item's download button: reports the
 * ad's click URLs, names the file after the URL's apkname or the item title, and hands the URL to
 * the app's ApkDownloader, which asks first when not on Wi-Fi and reports the download URLs.
 */
public class AppDownloader {

    /**
     * @param needMoreAd the item's flag for the old download service; ApkDownloader has no such
     *                   option, so it does not change the download
     */
    public void startDownload(boolean needMoreAd, Activity activity, String url, String title,
                              ArrayList<String> downloadCompletedUrls, ArrayList<String> asyncDownloadUrls,
                              ArrayList<String> asyncClickUrls) {
        if (activity == null || !(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastHelper.getInstance(activity).showNetworkError();
            return;
        }
        String fileName = null;
        try {
            fileName = Uri.parse(url).getQueryParameter("apkname");
        } catch (Exception e) {
            // an unparsable URL keeps the title
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = TextUtils.isEmpty(title) ? "temp_" + System.currentTimeMillis() : title;
        }
        ChannelItemRenderUtil.preloadImages(asyncClickUrls);
        new ApkDownloader().downloadApk(!NetworkUtils.isWifi(), activity, url, fileName, null,
                downloadCompletedUrls, asyncDownloadUrls);
    }
}
