/*
 * Callback that receives a DownloadInfo.
 */
package unnamed;

import com.tortemex.news2.download.DownloadInfo;

public interface DownloadListener2 {
    void onDownloadInfo(DownloadInfo downloadInfo);
}
