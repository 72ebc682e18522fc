package unnamed;

/**
 * Follows the offline download of the channels: started (with a message), progress in percent,
 * finished, failed or cancelled.
 */
public interface OfflineDownloadListener {
    void onDownloadStarted(String message);

    void updateDownloadProgress(int progress);

    void onDownloadComplete();

    void onDownloadFailed();

    void onDownloadCancelled();
}
