/*
 * Routes APK download requests and installs finished files. downloadApk reads getDownloadStatus
 * and picks one path. It starts a fresh task, directly or after a mobile-data dialog. It resumes a
 * paused task, shows a toast for a queued one, or opens the installer for a finished one.
 * startDownload hands the task to DownloadTaskManager as type 1, records the bean in memory and
 * through DownloadApkHelper, then registers this object as the task listener. onComplete saves the
 * finished record, fires the bean's completion URLs and launches the installer. The static inited
 * flag, set by restoreDownloads, changes how getDownloadStatus treats tasks stored from an earlier
 * run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.bean.download.DownloadApkInfo;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Registered by startDownload as the per-URL listener; only onComplete does any work.
 */
public class ApkDownloader implements DownloadListener3 {

    /**
     * Reads and writes this class's own download records, which hold the DownloadApkInfo and the
     * finished file path per URL.
     */
    private DownloadApkHelper apkHelper;
    /**
     * Beans whose task startTask reported as newly created or restarted (return 1); onComplete
     * uses the match to fire its completion URLs and then removes it.
     */
    private HashSet<DownloadCoreBean> beans;

    /**
     * Static, so shared by every instance; while false, getDownloadStatus turns a stale or
     * unrecorded PAUSE_FROM_LAST into null.
     */
    public static boolean inited = false;

    public ApkDownloader() {
        beans = new HashSet<>();
        apkHelper = new DownloadApkHelper();
    }

    /**
     * Restarts every stored type-1 task unless the user paused it or it lacks a URL or file name;
     * does nothing without a context or network.
     */
    public void restoreDownloads(Context context) {
        if (null == context || !NetworkUtils.isNetworkConnected()) {
            return;
        }

        // Set before the loop, even if no tasks are stored, so the getDownloadStatus calls below
        // no longer expire tasks older than 24 hours.
        inited = true;

        List<DownloadCoreBean> latestBeans = DownloadTaskManager
                .getInstance()
                .getTasksByType(1);
        if (null == latestBeans || latestBeans.isEmpty()) {
            return;
        }

        // Loaded once; for each stored task the first record with the same URL supplies its
        // DownloadApkInfo, so notification and async-URL settings survive a restart.
        final List<DownloadCoreBean> oldBeans = apkHelper.getAllRecords();

        for (DownloadCoreBean downloadCoreBean : latestBeans) {
            if (null == downloadCoreBean) {
                continue;
            }

            if (downloadCoreBean.isPauseByUser()) {
                continue;
            }

            if (TextUtils.isEmpty(downloadCoreBean.getUrl())
                    || TextUtils.isEmpty(downloadCoreBean.getFileName())) {
                continue;
            }

            // 确保原先的CoreBean不丢失
            if (oldBeans != null && !oldBeans.isEmpty()) {
                for (DownloadCoreBean apkDownloadBean : oldBeans) {
                    if (null == apkDownloadBean) {
                        continue;
                    }

                    if (TextUtils.equals(apkDownloadBean.getUrl(), downloadCoreBean.getUrl())) {
                        downloadCoreBean.setDownloadApkInfo(apkDownloadBean.getDownloadApkInfo());
                        break;
                    }
                }
            }

            // Only waiting and downloading tasks are left alone; null, PAUSE, COMPLETED and other
            // statuses all go to startDownload, where startTask decides whether a task is actually
            // created.
            DownloadStatus status = getDownloadStatus(downloadCoreBean.getUrl());
            if (status != DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING
                    && status != DownloadStatus.DOWNLOAD_STATUS_WAITTING) {
                startDownload(context, downloadCoreBean, null);
            }

        }

    }

    /**
     * No network shows a toast; on Wi-Fi the download starts at once; otherwise a two-button
     * dialog asks first, and the negative button has no listener, so declining does nothing.
     */
    public void downloadWithConfirm(final Context context, final DownloadCoreBean downloadCoreBean, final DownloadListener3 listener, final boolean notifycation) {
        if (null == downloadCoreBean) {
            return;
        }

        if (TextUtils.isEmpty(downloadCoreBean.getFileName()) || TextUtils.isEmpty(downloadCoreBean.getUrl())) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            SafeToast.showShortToastRes(context, R.string.play_net_invilable);
        } else if (NetworkUtils.isWifi()) {
            startDownload(context, downloadCoreBean, listener);
        } else {
            DialogHelper.showTwoButtonDialog(
                    context,
                    context.getResources().getString(R.string.app_load_dialog_title),
                    context.getResources().getString(R.string.app_load_dialog_load_or_not),
                    context.getResources().getString(R.string.app_load_dialog_positive),
                    context.getResources().getString(R.string.app_load_dialog_negative),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // notifycation only controls this toast; the download starts either
                            // way once the positive button is pressed.
                            if (notifycation) {
                                SafeToast.showShortToastText(context, "正在下载应用...");
                            }
                            startDownload(context, downloadCoreBean, listener);
                        }
                    }, null);
        }

    }

    /**
     * The manager pauses only tasks that are waiting or downloading.
     */
    public void pauseDownload(String url) {
        DownloadTaskManager.getInstance().pauseTask(url);
    }

    /**
     * Resumes an already registered task; resumeTask acts only on a task in PAUSE status.
     * downloadWlan asks for confirmation on a non-Wi-Fi network, except while the main activity
     * shows its splash screen.
     */
    public void startUrlDownload(final Context context, final String url, final String fileName, final boolean notify, final boolean isVisible, final boolean downloadWlan, final boolean cancelAutoInstall) {
        if (!NetworkUtils.isNetworkConnected()) {
            SafeToast.showShortToastRes(context, R.string.play_net_invilable);
            return;
        }
        boolean isSplashShowing =context instanceof IfengTabMainActivity?((IfengTabMainActivity) context).isSplashShowing():false;
        // Example: downloadWlan true, no splash, on mobile data, so the code skips this block and
        // reaches the dialog; with downloadWlan false it resumes immediately whatever the network.
        if (!downloadWlan || isSplashShowing || NetworkUtils.isWifi()) {
            DownloadTaskManager.getInstance().resumeTask(url);
            if (notify && null != context) {
                DownloadNotifier.getInstance().showNotification(1000, url, fileName, isVisible);
            }
            return;
        }

        // A finishing activity cannot show the dialog, so the request is dropped without resuming.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        DialogHelper.showTwoButtonDialog(
                context,
                context.getResources().getString(R.string.app_load_dialog_title),
                context.getResources().getString(R.string.app_load_dialog_load_or_not),
                context.getResources().getString(R.string.app_load_dialog_positive),
                context.getResources().getString(R.string.app_load_dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelAutoInstall) {
                            SafeToast.showShortToastText(context, "正在下载应用...");
                        }
                        DownloadTaskManager.getInstance().resumeTask(url);
                        if (notify) {
                            DownloadNotifier.getInstance().showNotification(1000, url, fileName, isVisible);
                        }
                    }
                }, null);
    }

    /**
     * Attached only if a live task exists for the URL and is neither cancelled nor completed.
     */
    public void setListener(String url, DownloadListener3 listener) {
        DownloadTaskManager.getInstance().setListener(url, listener);
    }

    /**
     * DownloadTaskManager.setAllListeners removes this listener from every current task.
     */
    public void setGlobalListener(DownloadListener3 listener) {
        DownloadTaskManager.getInstance().setAllListeners(listener);
    }

    /**
     * Normalises the file name, starts the type-1 task in the download directory, and only on a
     * new or restarted task tracks the bean, fires its async URLs and saves its record.
     */
    private void startDownload(Context context, DownloadCoreBean downloadCoreBean, DownloadListener3 listener) {
        if (context == null || downloadCoreBean == null) {
            return;
        }

        if (TextUtils.isEmpty(downloadCoreBean.getFileName()) || TextUtils.isEmpty(downloadCoreBean.getUrl())) {
            return;
        }

        final String url = downloadCoreBean.getUrl();
        String fileName = downloadCoreBean.getFileName();

        // The check is case-insensitive: "game" becomes "game.apk", while "Game.APK" is left as
        // is.
        if (!fileName.toLowerCase().endsWith(".apk")) {
            fileName = fileName + ".apk";
        }

        // Written back before the record is saved, so the stored record and the task use the same
        // name.
        downloadCoreBean.setFileName(fileName);

        DownloadApkInfo downloadApkInfo = downloadCoreBean.getDownloadApkInfo();

        // startTask returns 1 for a new or restarted task, 0 when a task already exists, and -1
        // without network, with a non-HTTP URL or with an empty name.
        if (DownloadTaskManager.getInstance().startTask(1, url, fileName, FileUtils2.getDownloadDir().getPath(), listener) == 1) {
            beans.add(downloadCoreBean);
            if (downloadApkInfo != null) {
                ArrayList<String> CachUrls = downloadApkInfo.getAsync_download();
                if (CachUrls != null) {
                    for (String cachUrl : CachUrls) {
                        // Each async URL is loaded once through the application's bean loader;
                        // nothing here reads the response.
                        BeanRequest request = new BeanRequest(cachUrl, null, String.class, null, 257, false);
                        IfengNewsApp.getBeanLoader().load(request);
                    }
                }
            }
            apkHelper.saveRecord(downloadCoreBean);
        }

        // The notification depends only on the bean's DownloadApkInfo, so it is shown whatever
        // startTask returned.
        if (downloadApkInfo != null) {
            boolean needNotifycation = downloadApkInfo.isNeedNotifycation();
            boolean needAutoInstall = downloadApkInfo.isNeedAutoInstall();
            if (needNotifycation) {
                DownloadNotifier.getInstance().showNotification(1000, url, fileName, needAutoInstall);
            }
        }

        // Always registers this object, so onComplete runs for the URL; the manager ignores it
        // when no live task exists or the task is cancelled or completed.
        DownloadTaskManager.getInstance().setListener(url, this);
    }

    public DownloadStatus getDownloadStatus(String url) {
        // 有下载记录 且文件完整
        if (!TextUtils.isEmpty(apkHelper.getFinishedFilePath(url))) {
            // A finished record whose file still exists wins over any live task status.
            return DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
        }

        // From the manager this is the live task's status, PAUSE_FROM_LAST for a stored row with
        // no live task, or null.
        DownloadStatus status = DownloadTaskManager.getInstance().getStatus(url);
        if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST) {

            // Before restoreDownloads has run, a stored task with no row, or one last changed 24
            // hours (86,400,000 ms) or more ago, reports null. Example: a change 25 hours ago
            // yields null, so downloadApk starts a fresh download.
            if (!inited) {
                DownloadCoreBean bean = new DownloadStorage().getDownloadByUrl(url);
                if (bean != null) {
                    long duration = System.currentTimeMillis() - bean.getLastChangedTime();
                    if (duration >= 24 * 60 * 60 * 1000) {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
        return status;
    }

    /**
     * Only onComplete is handled; the waiting, start, progress, pause and error callbacks take no
     * action.
     */
    @Override
    public void onWaiting(String url) {

    }

    @Override
    public void onStart(String url, String fileName) {

    }

    /**
     * Saves a new record with 100 percent and the saved path, which the install step below reads
     * back through getFinishedFilePath instead of using saveFile directly.
     */
    @Override
    public void onComplete(String url, String fileName, String saveFile, long totalSize) {
        // 记录已下载文件的信息
        DownloadCoreBean downloadCoreBean = new DownloadCoreBean(1, url, fileName);
        downloadCoreBean.setLastChangedTime(System.currentTimeMillis());
        downloadCoreBean.setDownloadApkInfo(null);
        downloadCoreBean.setFinishedPercent(100);
        downloadCoreBean.setFinishedFilePath(saveFile);
        apkHelper.saveRecord(downloadCoreBean);

        // Only the first bean with this URL is processed; removing through the iterator keeps the
        // loop valid while the set changes.
        if (beans != null) {
            Iterator<DownloadCoreBean> iterator = beans.iterator();
            while (iterator.hasNext()) {
                DownloadCoreBean downloadBean = iterator.next();
                if (downloadBean != null && TextUtils.equals(url, downloadBean.getUrl())) {
                    DownloadApkInfo downloadApkInfo = downloadBean.getDownloadApkInfo();
                    if (downloadApkInfo != null) {
                        ArrayList<String> downloadcompleteUrl = downloadApkInfo.getDownloadcompleteUrl();
                        if (downloadcompleteUrl != null) {
                            for (String completeUrl : downloadcompleteUrl) {
                                BeanRequest request = new BeanRequest(completeUrl, null, String.class, null, 257, false);
                                IfengNewsApp.getBeanLoader().load(request);
                            }
                        }
                    }
                    iterator.remove();
                    break;
                }
            }
        }

        // 安装
        apkHelper.openApk(IfengNewsApp.getInstance(), apkHelper.getFinishedFilePath(url));

        // The shared notification is cancelled only once no task is waiting or downloading.
        if (!DownloadTaskManager.getInstance().hasActiveTasks()) {
            DownloadNotifier.getInstance().cancelNotification();
        }

    }

    @Override
    public void onProgress(String url, String fileName, long downloadSize, long totalSize, int percent) {

    }

    @Override
    public void onPause(String url, String fileName, long downloadSize, long totalSize, int percent) {

    }

    @Override
    public void onError(String url, String fileName, long downloadSize, long totalSize, int percent) {

    }

    /**
     * Same as the full overload with notifycation set to false.
     */
    public void downloadApk(boolean confirm, Context context, String url, String fileName, String monitor, ArrayList<String> downloadcompleteUrl, ArrayList<String> CachUrls) {
        downloadApk(confirm, context, url, fileName, monitor, downloadcompleteUrl, CachUrls, false);
    }

    /**
     * Ignores a null context or empty URL. The status check and the resume path use a separate
     * ApkDownloader, but a new download goes through this instance, so this object's beans set and
     * listener registration receive it.
     */
    public void downloadApk(boolean confirm, Context context, String url, String fileName, String monitor, ArrayList<String> downloadcompleteUrl, ArrayList<String> CachUrls, boolean notifycation) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }

        fileName = fileName(fileName, url);
        final ApkDownloader apkDownloader = new ApkDownloader();
        DownloadStatus status = apkDownloader.getDownloadStatus(url);

        // Missing, deleted-file, left-over-from-last-run and failed downloads all start over with
        // a new bean carrying the completion URLs, show type and async URLs.
        if (status == null ||
                status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL ||
                status == DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST ||
                status == DownloadStatus.DOWNLOAD_STATUS_ERROR) {
            DownloadCoreBean downloadCoreBean = new DownloadCoreBean(1, url, fileName);

            DownloadApkInfo downloadApkInfo = new DownloadApkInfo();
            downloadApkInfo.setDownloadcompleteUrl(downloadcompleteUrl);
            downloadApkInfo.setShowType(monitor);
            downloadApkInfo.setAsync_download(CachUrls);
            downloadCoreBean.setDownloadApkInfo(downloadApkInfo);

            // confirm chooses between the Wi-Fi/mobile dialog path and starting immediately.
            if (confirm) {
                downloadWithConfirm(context, downloadCoreBean, null, notifycation);
            } else {
                startDownload(context, downloadCoreBean, null);
            }

        } else if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
            // 开始下载
            apkDownloader.startUrlDownload(context, url, fileName, true, true, confirm, notifycation);

        } else if (status == DownloadStatus.DOWNLOAD_STATUS_WAITTING || status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
            // 已经在下载任务中中
            SafeToast.showShortToastText(context,"任务已在下载队列中");

        } else if (status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
            // A completed download is not fetched again; the installer opens on the file path
            // stored in its record.
            DownloadApkHelper apkDownloadHelper = new DownloadApkHelper();
            apkDownloadHelper.openApk(context,apkDownloadHelper.getFinishedFilePath(url));
        }
    }

    /**
     * A given name is returned unchanged (startDownload adds ".apk" later). Otherwise it uses the
     * "apkname" query parameter, e.g. apkname=game gives "game.apk", or else the 8-digit time
     * suffix, e.g. "67890123.apk".
     */
    private String fileName(String fileName, String url) {
        String filename = null;
        if (TextUtils.isEmpty(fileName)) {
            // A parse failure is swallowed and leads to the time-suffix fallback.
            try {
                filename = Uri.parse(url).getQueryParameter("apkname");
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(filename)) {
                filename = DownloadUtils2.getTimeSuffix();
            }
            if(filename != null && !filename.toLowerCase().endsWith(".apk")){
                filename = filename+".apk";
            }
        } else {
            filename = fileName;
        }
        return filename;
    }

}
