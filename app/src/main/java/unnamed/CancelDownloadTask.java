package unnamed;

import com.tortemex.news2.fragment.SettingFragment;

/**
 * The personal page's download button while a download runs: cancels it; the page hears
 * onDownloadCancelled.
 */
public class CancelDownloadTask implements Runnable {

    private final SettingFragment page;

    public CancelDownloadTask(SettingFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        OfflineDownloadManager manager = OfflineDownloadManager.getInstance(page);
        manager.setListener(page);
        manager.cancel();
    }
}
