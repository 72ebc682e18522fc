/*
 * Shows the splash image in an ImageView and reports the outcome through LoadCallback. loadImage
 * either displays a local file or, for the video case, maps the image URL to a file in the splash
 * ad directory. It reuses that file if present and otherwise downloads it on the AsyncTask thread
 * pool. A download writes to a .tmp file, compares its size with the server's content length,
 * renames it to the final name and posts displayFile back to the main thread. displayFile hands
 * the file to the app image loader and turns Glide's listener results into onLoadSuccess or
 * onLoadFail.
 */
package unnamed;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@NBSInstrumented
public class SplashImageLoader {

    /**
     * Runs on the main thread, reached through the Handler post in downloadImage.
     */
    private static void onImageDownloaded(File imageFile, ImageView imageView, LoadCallback callback) {
        displayFile(imageFile, imageView, callback);
    }


    /**
     * video selects the URL path and ignores imageFile; each branch fails at once through the
     * callback when its input is missing.
     */
    public static void loadImage(boolean video, File imageFile, String imageUrl, @NonNull ImageView imageView, @NonNull LoadCallback callback) {
        if (video) {
            if (TextUtils.isEmpty(imageUrl)) {
                callback.onLoadFail();
                return;
            }
            loadImageOnline(imageUrl, imageView, callback);
        } else {
            if (imageFile == null || !imageFile.exists()) {
                callback.onLoadFail();
                return;
            }
            displayFile(imageFile, imageView, callback);
        }
    }

    private static void displayFile(@NonNull File splashImageFile, @NonNull ImageView imageView, @NonNull LoadCallback callback) {
        // A missing file fails at once without calling the image loader.
        if (!splashImageFile.exists()) {
            callback.onLoadFail();
            return;
        }
        // High priority, with cross-fade only below API 23.
        ImageLoader.load(new ImageLoadOption.Builder(imageView.getContext(), splashImageFile.getAbsoluteFile())
                .setImageView(imageView)
                .setPriority(Priority.HIGH)
                .setCrossFade(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                .build(), new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false from either method lets Glide apply the result to the target as
                // usual.
                callback.onLoadSuccess();
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // The failure is reported before logging, and the exception may be null.
                callback.onLoadFail();
                if (e != null) {
                    IfengLogger.logDebug("splash ad", "load image fail:" + e.getMessage());
                    e.printStackTrace();
                }
                return false;
            }
        });

    }

    private static void loadImageOnline(@NonNull String url, @NonNull ImageView imageView, @NonNull LoadCallback callback) {
        String folder = SplashAdHelper.getSplashAdDir();
        // Takes the name from the last '/' onward, lowercased and keeping the slash:
        // ".../Splash.JPG" gives "/splash.jpg".
        String urlFileName = url.substring(url.lastIndexOf("/")).toLowerCase();
        // The CipherHelper.md5 value of the URL plus .jpg is used only when that name is empty.
        String fileName = TextUtils.isEmpty(urlFileName) ? CipherHelper.md5(url) + ".jpg" : urlFileName;
        //如果文件存在，直接加载
        File imageFile = new File(folder, fileName);
        // A file already saved under that name is shown without any network request.
        if (imageFile.exists()) {
            displayFile(imageFile, imageView, callback);
            IfengLogger.logDebug("splash ad", "loadImageOnline file is downloaded");
            return ;
        }
        //创建下载任务
        Runnable runnable = () -> downloadImage(url, callback, folder, fileName, imageView);
        // Download failures are reported from the pool's worker thread; only success returns to
        // the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    private static void downloadImage(String url, LoadCallback callback, String folder, String fileName, ImageView imageView) {
        FileOutputStream os = null;
        InputStream is = null;
        // 4 KB copy buffer.
        byte[] bytes = new byte[1024 * 4];
        ResponseBody body = null;
        Response response = null;
        OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
        // Derived from the shared client, with 800 ms connect and read timeouts and no retry on
        // connection failure.
        OkHttpClient client =  httpClient.newBuilder()
                .connectTimeout(800, TimeUnit.MILLISECONDS)
                .readTimeout(800, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .build();
        // The timer starts before the request, so connect time counts toward the 800 ms limit
        // checked in the loop.
        long start = System.currentTimeMillis();
        try {
            response = client.newCall(new Request.Builder().url(url)
                    .header("Connection", "close")
                    .build()).execute();
            body = response.body();
            if (body == null) {
                callback.onLoadFail();
                return;
            }
            // contentLength is -1 when the length is unknown, and such a response then never
            // matches the written size and fails.
            long fileSize = body.contentLength();
            //创建文件
            File file = new File(folder, fileName + ".tmp");
            is = body.byteStream();
            os = new FileOutputStream(file);
            int count = 0;
            while ((count = is.read(bytes)) != -1) {
                os.write(bytes, 0, count);
                // 如果超时则直接删除文件并且直接回调失败
                long current = System.currentTimeMillis();
                // After each chunk, total elapsed time over 800 ms deletes the partial file and
                // fails, even while data is still arriving.
                if (current - start > 800) {
                    //下载超时，删除临时文件
                    IfengLogger.logDebug("splash ad", "loadImageOnline: load timeout");
                    file.delete();
                    callback.onLoadFail();
                    return;
                }
            }
            // Only a full-size temp file replaces the final name; any existing file with that name
            // is deleted first so renameTo can take its place.
            if (file.length() == fileSize) {
                File deleteFile = new File(folder, fileName);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
                // Display is posted to the main looper because ImageView changes must happen on
                // that thread.
                if (file.renameTo(deleteFile)) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> onImageDownloaded(deleteFile, imageView, callback));
                }
            } else {
                //文件大小和服务器返回大小不同，删除文件
                file.delete();
                callback.onLoadFail();
            }
        } catch (Exception e) {
            e.printStackTrace();
            IfengLogger.logDebug("splash ad", "loadImageOnline:" + e.getMessage());
            callback.onLoadFail();
        } finally {
            // Both streams, the body and the response are closed on every path, including the
            // early returns.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(body);
            IoUtils.closeQuietly(response);
        }
    }

    /**
     * Receives the result of a loadImage call; onLoadFail can arrive on a background thread from
     * downloadImage, so implementations cannot assume the main thread.
     */
    public interface LoadCallback {
        void onLoadSuccess();
        void onLoadFail();
    }

}
