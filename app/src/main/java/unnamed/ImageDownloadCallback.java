package unnamed;

/**
 * Result of downloading an image to a local file: the file's path, or a failure.
 */
public interface ImageDownloadCallback {

    void onSuccess(String path);

    default void onFailure() {
    }
}
