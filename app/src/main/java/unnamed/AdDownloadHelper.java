/*
 * Turns an ad's Extension into an APK download. handleDownload first tries a "download"-type
 * extension, whose URL is the file itself. It then tries a "tencentDownload" extension, whose URL
 * must first be fetched over HTTP to get the real file link and a click id. The fetched link is
 * cached on the Extension and the click id is written into its tracking URL lists, so a later tap
 * starts the download at once. The static downloadingUrls set is shared by every instance and
 * allows one lookup per extension URL at a time.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.NotificationInfo;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.GdtAdDownloadBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AdDownloadHelper {

    /**
     * Holds extension URLs whose link request is still running. Each URL is added before the
     * request and removed in both onFailure and onResponse, so a failed or finished lookup lets
     * the next tap try again.
     */
    private static HashSet<String> downloadingUrls = new HashSet<>();

    /**
     * Returns true when either path handled the tap, including when it only showed a network-error
     * toast. It returns false for a null context, an extension of neither type, or a "download"
     * extension with an empty URL, which falls through to the direct path and fails its type check
     * there.
     */
    public boolean handleDownload(Context context, Extension extension) {
        return handleDownloadType(context, extension) || handleDirectDownload(context, extension);
    }

    private boolean handleDirectDownload(Context context, Extension extension) {
        if (context == null || !isTencentDownload(extension)) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
            return true;
        }

        // A non-empty value here was stored by parseResponse after an earlier successful lookup,
        // so the request is not repeated.
        String gdtAdDownloadUrl = extension.getGdtAdDownloadUrl();
        // 已经获取过下载地址
        if (!TextUtils.isEmpty(gdtAdDownloadUrl)) {
            startDownload(context, gdtAdDownloadUrl, extension.getAsync_click(), extension.getAsync_downloadCompletedurl());
            IfengLogger.logDebug("AdDirectDownload", "已经获取过下载地址：" + gdtAdDownloadUrl);
            return true;
        }

        String url = extension.getUrl();
        // A second tap while the lookup for the same URL is still running does nothing but still
        // returns true, so the caller treats it as handled.
        if (downloadingUrls.contains(url)) {
            IfengLogger.logDebug("AdDirectDownload", "正在请求下载地址");
            return true;
        }
        downloadingUrls.add(url);
        requestDownloadUrl(context, url, extension);
        return true;
    }

    public boolean isTencentDownload(Extension extension) {
        return extension != null && TextUtils.equals(extension.getType(), "tencentDownload");
    }

    private void requestDownloadUrl(@NonNull final Context context, @NonNull final String url, @NonNull final Extension extension) {
        AdClickPositionRecorder adClickPositionRecorder;
        if ((adClickPositionRecorder = extension.getAdClickPositionRecorder()) == null) {
            adClickPositionRecorder = new AdClickPositionRecorder();
        }
        // The Extension's own AdClickPositionRecorder, or a new one when it has none, rewrites the
        // URL through parseAdUrl before the request.
        String requestUrl = adClickPositionRecorder.parseAdUrl(url);
        HttpClientManager.getInstance().getAsync(requestUrl, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadingUrls.remove(url);
                IfengLogger.logDebug("AdDirectDownload", "请求下载地址失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    final String responseBody = response.body().string();
                    // The body is read on the network callback thread, while parsing and the
                    // download start are posted to the main handler.
                    IfengNewsApp.getInstance().getMainHandler().post(() -> parseResponse(responseBody, extension, context));
                }
                // This runs whether or not the response succeeded, so a failed or empty reply just
                // ends the lookup without a download.
                downloadingUrls.remove(url);
            }

            private void parseResponse(String responseBody, Extension extension, Context context) {
                try {
                    GdtAdDownloadBean gdtAdDownloadBean = NBSGsonInstrumentation.fromJson(new Gson(), responseBody, GdtAdDownloadBean.class);
                    // Only ret "0" with non-null data updates the Extension. Any other ret, null
                    // data or an exception (caught below) leaves it unchanged, so the next tap
                    // requests again.
                    if (TextUtils.equals("0", gdtAdDownloadBean.getRet())) {
                        GdtAdDownloadBean.GdtAdDownloadData data = gdtAdDownloadBean.getData();
                        if (data != null) {
                            String clickid = data.getClickid();
                            String dstlink = data.getDstlink();
                            extension.setGdtAdDownloadUrl(dstlink);
                            // Click-id substitution is applied to async_click and
                            // async_downloadCompletedurl before startDownload. startDownload then
                            // receives async_click in its async_download parameter.
                            extension.setAsync_click(replaceClickId(extension.getAsync_click(), clickid));
                            extension.setAsync_downloadCompletedurl(replaceClickId(extension.getAsync_downloadCompletedurl(), clickid));
                            startDownload(context, dstlink, extension.getAsync_click(), extension.getAsync_downloadCompletedurl());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean handleDownloadType(Context context, Extension extension) {
        if (context == null || !isDownloadType(extension)) {
            return false;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).showNetworkError();
            return true;
        }

        String url = extension.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // This path passes getAsync_download as the tracking list, while the direct path
            // passes async_click.
            startDownload(context, url, extension.getAsync_download(), extension.getAsync_downloadCompletedurl());
            return true;
        }
        return false;
    }

    private static boolean isDownloadType(Extension extension) {
        return extension != null && TextUtils.equals(extension.getType(), "download");
    }

    /**
     * A null status means never downloaded, and together with pause, error, cancel, file-deleted
     * and paused-from-last it counts as a fresh start. Off Wi-Fi a fresh start goes through
     * downloadApk with the confirm flag. With notifications or the download channel
     * disabled, it shows a toast. Otherwise it downloads without either.
     */
    private void startDownload(@NonNull Context context, @NonNull String url, ArrayList<String> async_download, ArrayList<String> async_downloadCompletedurl) {
        boolean enabled = DeviceUtil2.isNotificationEnabled(context) && DeviceUtil2.isChannelEnabled(context, NotificationInfo.NotifyChannel.DOWNLOAD);
        ApkDownloader apkDownloader = new ApkDownloader();
        DownloadStatus status = apkDownloader.getDownloadStatus(url);
        // Example: a null status on mobile data makes needShowDialog true and takes the first
        // branch. The same status on Wi-Fi with notifications off takes the toast branch. A status
        // not in this list, or Wi-Fi with notifications on, reaches the last branch.
        boolean needShowToast = status == null
                || status == DownloadStatus.DOWNLOAD_STATUS_PAUSE
                || status == DownloadStatus.DOWNLOAD_STATUS_ERROR
                || status == DownloadStatus.DOWNLOAD_STATUS_CANCEL
                || status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL
                || status == DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST;
        boolean needShowDialog = !NetworkUtils.isWifi() && needShowToast;
        // The toast and the dialog never both apply: the toast is kept only when there is no
        // dialog.
        needShowToast = !enabled && !needShowDialog && needShowToast;

        if (needShowDialog) {
            apkDownloader.downloadApk(true, context, url, null, null, async_downloadCompletedurl, async_download, true);
        } else if (needShowToast) {
            SafeToast.showShortToastText(context, "正在下载应用...");
            apkDownloader.downloadApk(false, context, url, null, null, async_downloadCompletedurl, async_download);
        } else {
            apkDownloader.downloadApk(false, context, url, null, null, async_downloadCompletedurl, async_download);
        }
    }

    /**
     * Returns a new list in which each non-empty entry has every "__CLICK_ID__" replaced by
     * clickid, so "c=__CLICK_ID__" with clickid "42" becomes "c=42". An empty clickid copies the
     * entries unchanged, and a null or empty input list is returned as is.
     */
    private ArrayList<String> replaceClickId(ArrayList<String> async_click, String clickid) {
        if (async_click == null || async_click.isEmpty()) {
            return  async_click;
        }
        ArrayList<String> newList = new ArrayList<>();
        for (String s : async_click) {
            if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(clickid)) {
                s = s.replace("__CLICK_ID__", clickid);
            }
            newList.add(s);
        }
        return newList;
    }
}
