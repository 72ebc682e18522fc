package unnamed;

/**
 * Gets the progress of the zhizhi audio downloads an AudioDownloadManager started, by the url each
 * download fetches (AudioItem.getVideoUrl()).
 */
public interface AudioCacheListener {

    void onCacheComplete(String url);

    void onCacheFailed(String url);

    void onCacheStart(String url);

    /**
     * Percent done of the download that reported last.
     */
    void onProgress(int value);

    /**
     * @param connected whether the download service is reachable
     * @param id        the DownloadTask.Status ordinal the download reached
     */
    void onStateChanged(boolean connected, int id);
}
