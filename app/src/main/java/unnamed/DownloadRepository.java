/*
 * Looks up, saves and deletes download records through a DownloadCoreDao, keyed by the download's
 * base URL. An empty or null URL returns null or does nothing, and no DAO call is made.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadCoreBean;

import java.util.List;

public class DownloadRepository {

    private final DownloadCoreDao downloadDao = new DownloadCoreDao();

    public DownloadCoreBean getDownloadByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return downloadDao.queryDownloadInfo("download_base_url = ? ", new String[]{url});
    }

    public void saveDownload(DownloadCoreBean downloadBean) {
        if (downloadBean == null) {
            return;
        }

        downloadDao.insertDownloadInfo(downloadBean);
    }

    /**
     * Selects rows whose user-paused flag is "0" and whose completed percent is below 100. These
     * are downloads left unfinished without the user pausing them.
     */
    public List<DownloadCoreBean> getPausedIncompleteDownloads() {
        //未被用户暂停且下载进度小于100
        String sel = "download_BASE_is_pause_by_user = ? and download_base_completed_percent < ? ";
        String []params = new String[]{"0", "100"};
        return downloadDao.queryDownloadInfos(sel, params);
    }


    /**
     * Null selection and arguments ask the DAO for every stored download.
     */
    public List<DownloadCoreBean> getAllDownloads() {
        return downloadDao.queryDownloadInfos(null, null);
    }

    public void deleteDownloadByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        downloadDao.deleteDownloadInfo("download_base_url =? ", new String[]{url});
    }
}
