/*
 * Manages download records through a DownloadBaseDao, keyed by base URL. It saves, fetches, flags
 * user pauses, deletes by URL, and filters by file type or by age. Empty URLs and a null bean are
 * ignored before any DAO call.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.util.List;

public class DownloadStorage {

    private DownloadBaseDao downloadDao = new DownloadBaseDao();

    public void saveDownload(DownloadCoreBean download) {
        if (download == null) {
            return;
        }

        downloadDao.insertDownloadInfo(download);
    }

    public DownloadCoreBean getDownloadByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return downloadDao.queryDownloadInfo("download_base_url = ? ", new String[]{url});
    }

    /**
     * 设置下载是否被用户暂停
     */
    public void setPausedByUser(String url, boolean isPaused) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ContentValues values = new ContentValues();
        // Stored as 1 or 0. That 0 is the value DownloadRepository selects on as not paused by the
        // user.
        values.put("download_BASE_is_pause_by_user", isPaused ? 1 : 0);
        downloadDao.updateDownloadInfo("download_base_url = ? ", new String[]{url}, values);
    }

    /**
     * 按URL删除下载记录
     */
    public void deleteDownloadByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        downloadDao.deleteDownloadInfo("download_base_url =? ", new String[]{url});
    }

    /**
     * Deletes records of the given file type whose last change is older than now minus
     * expiredTimeOffset. For example, an offset of 604,800,000 ms with the clock at
     * 1,700,000,000,000 gives a cutoff of 1,699,395,200,000.
     */
    public void deleteExpiredDownloads(long expiredTimeOffset, int type) {
        long expiredTime = System.currentTimeMillis() - expiredTimeOffset;
        String sel = "download_base_last_changed_time <? and download_BASE_file_type =? ";
        // Both the cutoff and the type are passed as strings, since the DAO takes String selection
        // arguments.
        String []params = new String[]{(expiredTime) + "", type + ""};
        downloadDao.deleteDownloadInfo(sel, params);
    }

    public List<DownloadCoreBean> getDownloadsByFileType(int type) {
        return downloadDao.queryDownloadInfoList("download_BASE_file_type =? ", new String[]{type+""});
    }
}
