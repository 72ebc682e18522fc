package unnamed;

/**
 * Description : 下载状态监听器
 */
public interface DownloadListener3 {
    /**
     * 等待
     */
    void onWaiting(String url);

    /**
     * 开始下载
     */
    void onStart(String url, String fileName);

    /**
     * 下载完毕
     */
    void onComplete(String url, String fileName, String saveFile, long totalSize);

    /**
     * 下载中
     */
    void onProgress(String url, String fileName, long downloadSize, long totalSize, int percent);

    /**
     * 暂停
     */
    void onPause(String url, String fileName, long downloadSize, long totalSize, int percent);

    /**
     * 异常
     */
    void onError(String url, String fileName, long downloadSize, long totalSize, int percent);
}
