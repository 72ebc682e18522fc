package unnamed;

import java.io.File;
import java.util.List;

/**
 * Callbacks for a compression batch: per-file start, success or error, then the full result list.
 */
public interface ImageUploadListener {
    void onStart();

    void onSuccess(File compressFile);

    void onError(Throwable e);

    void onComplete(List<File> compressFiles);
}
