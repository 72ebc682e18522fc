/*
 * Saves one image, given as an http(s) URL or a data:image URI, into AppConfig.imageSaveDir on a
 * background thread, then shows a toast and notifies the callback on the main thread. Glide
 * fetches the image, or the decoded base64 bytes, into a temp file, which is copied under a
 * digest- or time-based name and passed to the media scanner. The callback gets the constructor's
 * url, not the executed parameter.
 */
package unnamed;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ImageSaveTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    private String url;
    private AppBaseActivity.ImageDownloadCallback listener;

    public ImageSaveTask(Context context, AppBaseActivity.ImageDownloadCallback listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return downloadAndSave(params);
    }

    /**
     * Only the first execute argument is used; it is the key for both the download and the file
     * name.
     */
    protected Boolean downloadAndSave(String... params) {
        return saveImage(params[0]);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        showResult(aBoolean);
    }

    /**
     * The toast text and the callback method follow the result; the superclass call runs in both
     * cases.
     */
    protected void showResult(Boolean result) {
        if (!result) {
            ToastHelper.getInstance(context).showFailure(context.getResources().getString(R.string.save_fail));
            listener.onFailure(url);
            super.onPostExecute(result);
        } else {
            ToastHelper.getInstance(context).showSuccess(context.getResources().getString(R.string.save_success));
            listener.onSuccess(url);
            super.onPostExecute(result);
        }
    }

    /**
     * URLs with a dot keep their suffix after the digest: ".../a.png" becomes digest + ".png".
     * Data URIs with no dot get the current time plus a type-based suffix.
     */
    private String buildFileName(@NonNull String key) {
        int index = key.lastIndexOf(".");
        if (index == -1 && isDataUri(key)) {
            return System.currentTimeMillis() + extractImageSuffix(key);
        }
        String suffix = key.substring(index);
        return !TextUtils.isEmpty(suffix) ? CipherHelper.digest(key) + suffix : CipherHelper.digest(key);
    }

    /**
     * For "data:image/png;base64,..." the '/' is at 10 and ';' at 14, giving ".png"; if no ';'
     * comes after the '/', ".jpeg" is kept.
     */
    private String extractImageSuffix(String key) {
        String suffix = ".jpeg";
        try {
            int startIndex = key.indexOf("/");
            int endIndex = key.indexOf(";");
            if (startIndex < endIndex) {
                suffix = "." + key.substring(startIndex + 1, endIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return suffix;
    }

    /**
     * 保存图片
     */
    private boolean saveImage(String key) {
        boolean handled = false;
        boolean base64 = isDataUri(key);
        // Input that is neither a valid URL nor contains "data:image" fails at once, with no
        // download.
        if (!URLUtil.isValidUrl(key) && !base64) {
            return handled;
        }
        try {
            byte[] bytes = null;
            if (base64) {
                String[] baseUrls = key.split(",");
                // Only a key with exactly one comma has its payload decoded; otherwise the whole
                // key string is passed to Glide.
                if (baseUrls != null && baseUrls.length == 2) {
                    bytes = Base64.decode(baseUrls[1], Base64.DEFAULT);
                }
            }
            // Integer.MIN_VALUE is Glide's original-size marker, and get() blocks this worker
            // thread until the download finishes or throws.
            File tmpFile = Glide.with(context).downloadOnly().load((!base64 || bytes == null) ? key : bytes).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (tmpFile != null && tmpFile.isFile()) {
                String imageName = buildFileName(key);
                File localFile = new File(AppConfig.imageSaveDir, imageName);
                // An existing file with the same name is neither overwritten nor rescanned, yet
                // the save still counts as successful.
                if (!localFile.exists()) {
                    FileUtils.copyFile(tmpFile, localFile); // 复制图片
                    MediaScanHelper mediaScanner = new MediaScanHelper(context);
                    mediaScanner.scan(localFile.getAbsolutePath(), null);
                }
                handled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return handled;
    }

    private boolean isDataUri(String key) {
        // Matches anywhere in the string, not only as a prefix.
        if (key.contains("data:image")) {
            return true;
        }
        return false;
    }
}
