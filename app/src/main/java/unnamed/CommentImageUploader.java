package unnamed;

import android.content.Context;

import com.tortemex.news2.util.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads pictures the user picked (comment images, head icons): each one is compressed like the
 * comment editor's images, then posted to the upload server for its file type. The listener hears,
 * on the main thread, the server's answer for each picture or the failure.
 */
public class CommentImageUploader {

    /** One answer per picture. */
    public interface UploadListener {
        /** The upload server's answer, the stored picture's address. */
        void onSuccess(String responseBody);

        void onFailure(int errorStatus, String errorResponse);
    }

    private final UploadListener listener;

    private CommentImageUploader(UploadListener listener) {
        this.listener = listener;
    }

    public static CommentImageUploader getInstance(UploadListener listener) {
        return new CommentImageUploader(listener);
    }

    public void uploadImages(Context context, List<String> imagePaths) {
        if (imagePaths == null || imagePaths.isEmpty()) {
            return;
        }
        ImageUploadRequest.with(context)
                .addPaths(imagePaths)
                .setListener(new ImageUploadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File compressFile) {
                        upload(compressFile.getAbsolutePath());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(-1, e == null ? null : e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete(List<File> compressFiles) {
                    }
                })
                .start();
    }

    private void upload(String filePath) {
        new UploadManager.UploadTask<String>(new HashMap<String, String>(), ApiUrls.rawStringParser(),
                new UploadManager.UploadCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailure(String result) {
                        if (listener != null) {
                            listener.onFailure(-1, result);
                        }
                    }

                    @Override
                    public void onSuccessWithFiles(String result, Map<String, ChunkInfo> uploadMessageMap) {
                    }

                    @Override
                    public void onFailureWithFiles(String result, Map<String, ChunkInfo> uploadMessageMap) {
                    }
                }, filePath, null, "file").execute();
    }
}
