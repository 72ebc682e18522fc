/*
 * Keeps the APK download records in DownloadRepository and checks them against the files on disk.
 * getFinishedFilePath returns a path only for records at 100 percent whose file exists, and
 * openApk launches the package installer on it. cleanup runs three steps in order. It deletes
 * files older than 24 hours, deletes expired rows in the manager's DownloadStorage, then removes
 * repository records that no longer match a finished file, a stored row or a partial ".itmp" file.
 * Two stores are involved: this class's DownloadRepository and the DownloadStorage used by
 * DownloadTaskManager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description : 下载帮助类
 */
public class DownloadApkHelper {
    /**
     * Each helper creates its own repository object; ApkDownloader and the status checks create
     * separate helpers that read the same records through it.
     */
    private DownloadRepository recordStore = new DownloadRepository();

    /**
     * 获取所有记录
     */
    public List<DownloadCoreBean> getAllRecords() {
        return recordStore.getAllDownloads();
    }

    /**
     * 保存一条记录
     */
    public void saveRecord(DownloadCoreBean record) {
        if (record == null) {
            return;
        }

        recordStore.saveDownload(record);
    }

    /**
     * Returns null for an empty URL, a missing record, a record under 100 percent, or a file that
     * no longer exists.
     */
    public String getFinishedFilePath(String url) {
        String finishedFilePath = null;

        if (TextUtils.isEmpty(url)) {
            return finishedFilePath;
        }

        DownloadCoreBean record = recordStore.getDownloadByUrl(url);

        if (isFileValid(record)) {
            finishedFilePath = record.getFinishedFilePath();
        }

        return finishedFilePath;
    }

    /**
     * 开启安装apk
     */
    public void openApk(Context context, String saveFile) {
        if (null == context) {
            return;
        }

        if (TextUtils.isEmpty(saveFile)) {
            return;
        }

        // A missing file is ignored silently and no installer is launched.
        File file = new File(saveFile);
        if (file.exists()) {
            Intent intent = buildInstallIntent(context, file);
            context.startActivity(intent);
        }
    }

    /**
     * Returns an empty Intent for bad input; openApk only calls it after checking the file exists.
     * FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context such as the application
     * used by onComplete.
     */
    public Intent buildInstallIntent(Context context, File file) {
        if (null == context || null == file || !file.exists()) {
            return new Intent();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri data;
        // From Android N a content URI from FileProvider is used, whose authority
        // "<package>.file_provider" must match the declared provider, with read permission granted
        // to the installer; older versions use a file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }

        intent.setDataAndType(data, "application/vnd.android.package-archive");

        return intent;
    }

    /**
     * Old files are deleted before reconciling, so records that pointed at just-deleted files are
     * removed in the same pass.
     */
    public void cleanup() {
        clearInvalidFiles();
        cleanExpiredTasks();
        reconcileRecords();
    }

    /**
     * Returns null rather than an empty list when the directory is missing or empty. filter true
     * keeps only ".apk" files; false also keeps partial ".itmp" files. Directories and zero-length
     * files are skipped, and each bean has no URL, only size and path.
     */
    public List<DownloadCoreBean> listLocalApks(boolean filter) {

        final File dir = FileUtils2.getDownloadDir();
        if (!dir.exists()) {
            return null;
        }

        final File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return null;
        }

        List<DownloadCoreBean> list = new ArrayList<>();

        for (File file : files) {
            if (file == null) {
                continue;
            }

            if (file.isDirectory()) {
                continue;
            }

            if (file.length() <= 0) {
                continue;
            }

            if (TextUtils.isEmpty(file.getName())) {
                continue;
            }

            if (filter && !file.getName().toLowerCase().endsWith(".apk")) {
                continue;
            }

            if (!(file.getName().toLowerCase().endsWith(".apk") ||
                    file.getName().toLowerCase().endsWith(".itmp"))) {
                continue;
            }

            DownloadCoreBean core = new DownloadCoreBean(1, null, file.getName());
            core.setTotalSize(file.length());
            core.setFinishedFilePath(file.getAbsolutePath());
            list.add(core);
        }

        return list;
    }

    /**
     * 删除下载目录中超过24小时的apk/itmp文件
     */
    private void clearInvalidFiles() {
        // Age is taken from the file's last-modified time. Example: a file changed 23 hours ago is
        // kept and one changed 25 hours ago is deleted, including partial ".itmp" files.
        List<DownloadCoreBean> list = listLocalApks(false);
        if (null == list) {
            return;
        }

        for (DownloadCoreBean core : list) {
            String filePath = core.getFinishedFilePath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.exists()) {
                    Date date = new Date(file.lastModified());
                    long duration = System.currentTimeMillis() - date.getTime();
                    // 非24小时以上的apk文件
                    if (duration < 86400000L) {
                        continue;
                    }

                    file.delete();
                    IfengLogger.logDebug("DownloadApkProvider","clearInvalidLocalData:" + filePath);
                }
            }

        }

    }

    /**
     * 清除24小时前的下载记录
     */
    private void cleanExpiredTasks() {
        // Uses the same 24-hour span and the type 1 under which APK tasks are started.
        DownloadStorage storage = new DownloadStorage();
        storage.deleteExpiredDownloads(86400000L, 1);
    }

    /**
     * Records at 100 percent are dropped when their file is no longer valid. Other records are
     * dropped when DownloadStorage has no row for the URL. When that row shows bytes already
     * downloaded but "<dir>/<fileName>.itmp" is missing (e.g. "game.apk.itmp"), both the row and
     * the record are deleted.
     */
    private void reconcileRecords() {
        // 删除异常的apk下载记录
        List<DownloadCoreBean> list = recordStore.getAllDownloads();
        if (null == list || list.isEmpty()) {
            return;
        }

        DownloadStorage storage = new DownloadStorage();

        for (DownloadCoreBean record : list) {
            if (null == record) {
                continue;
            }

            String url = record.getUrl();

            if (record.getFinishedPercent() == 100) {
                if (!isFileValid(record) && !TextUtils.isEmpty(url)) {
                    recordStore.deleteDownloadByUrl(url);
                }

                continue;
            }

            if (!TextUtils.isEmpty(url)) {
                // 下载记录对不上 删除
                DownloadCoreBean downloadCoreBean = storage.getDownloadByUrl(url);
                if (null == downloadCoreBean) {
                    recordStore.deleteDownloadByUrl(url);
                    continue;
                }

                // 已下载的部分 重新比对
                if (downloadCoreBean.getDownloadSize() > 0) {
                    String itmp = FileUtils2.getDownloadDir().getPath() + "/" + record.getFileName() + ".itmp";
                    File file = new File(itmp);
                    if (!file.exists()) {
                        storage.deleteDownloadByUrl(url);
                        recordStore.deleteDownloadByUrl(url);
                    }

                }

            }
        }

    }

    /**
     * Valid means at least 100 percent, a non-empty file name and path, and an existing file at
     * that path.
     */
    private boolean isFileValid(DownloadCoreBean record) {
        if (record == null
                || record.getFinishedPercent() < 100
                || TextUtils.isEmpty(record.getFileName())
                || TextUtils.isEmpty(record.getFinishedFilePath())) {
            return false;
        }

        return new File(record.getFinishedFilePath()).exists();
    }
}
