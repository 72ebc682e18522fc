package unnamed;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.UploadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a comment with pictures after the comment editor has closed: the pictures go to the upload
 * server one after another (as the app's other picture uploads, through UploadManager, whose answer
 * is the stored picture's address), then the comment is posted with them under "pics", a JSON list
 * of {url, width, height} as comments carry their pictures (CommentImgBean). A failed upload drops
 * the comment and shows the editor's upload-failure toast.
 */
public class UploadExecutor {

    private static final String TAG = "UploadExecutor";

    private static UploadExecutor instance;

    private final CommentsManager commentsManager = new CommentsManager();

    public static synchronized UploadExecutor getInstance() {
        if (instance == null) {
            instance = new UploadExecutor();
        }
        return instance;
    }

    /**
     * Uploads the pictures at these local paths, then posts the comment of params with them.
     */
    public void upload(String[] filePaths, UploadParams params) {
        List<String> paths = new ArrayList<>();
        if (filePaths != null) {
            for (String path : filePaths) {
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        }
        uploadNext(paths, new ArrayList<CommentImgBean>(), params);
    }

    private void uploadNext(final List<String> paths, final List<CommentImgBean> uploaded, final UploadParams params) {
        if (uploaded.size() == paths.size()) {
            publish(uploaded, params);
            return;
        }
        final String path = paths.get(uploaded.size());
        new UploadManager.UploadTask<String>(new HashMap<String, String>(), ApiUrls.rawStringParser(),
                new UploadManager.UploadCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
                            onFailure(result);
                            return;
                        }
                        uploaded.add(buildImage(path, result.trim()));
                        uploadNext(paths, uploaded, params);
                    }

                    @Override
                    public void onFailure(String result) {
                        IfengLogger.logError(TAG, "upload fail: " + path);
                        showFailure();
                    }

                    @Override
                    public void onSuccessWithFiles(String result, Map<String, ChunkInfo> uploadMessageMap) {
                    }

                    @Override
                    public void onFailureWithFiles(String result, Map<String, ChunkInfo> uploadMessageMap) {
                    }
                }, path, null, "file").execute();
    }

    /**
     * The uploaded picture's address with the size of its local file.
     */
    private CommentImgBean buildImage(String path, String url) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        CommentImgBean bean = new CommentImgBean();
        bean.setUrl(url);
        bean.setWidth(opts.outWidth);
        bean.setHeight(opts.outHeight);
        return bean;
    }

    private void publish(List<CommentImgBean> images, UploadParams params) {
        Map<String, Object> form = params.getParams() != null
                ? new HashMap<>(params.getParams()) : new HashMap<String, Object>();
        form.put("pics", new Gson().toJson(images));
        commentsManager.sendComment(form, new CommentPublishListener() {
            @Override
            public void onFail(int statusType, String errorMessage) {
                IfengLogger.logError(TAG, "comment with pictures not sent: " + statusType + " " + errorMessage);
            }
        });
    }

    private void showFailure() {
        ToastHelper.getInstance(IfengNewsApp.getInstance()).showControl(R.drawable.toast_slice_wrong,
                R.string.toast_comment_upload_image_fail_title, R.string.toast_comment_upload_image_fail_content);
    }
}
