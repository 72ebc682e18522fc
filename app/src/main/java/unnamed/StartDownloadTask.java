package unnamed;

import com.tortemex.news2.fragment.SettingFragment;

/**
 * The personal page's download button: starts the offline download with the page as its
 * listener, and shows the progress bar at 0% at once.
 */
public class StartDownloadTask implements Runnable {

    private final SettingFragment page;

    public StartDownloadTask(SettingFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        OfflineDownloadManager manager = OfflineDownloadManager.getInstance(page);
        manager.setListener(page);
        manager.start();
        page.updateDownloadProgress(0);
    }
}
