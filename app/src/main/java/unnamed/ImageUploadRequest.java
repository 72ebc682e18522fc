/*
 * Compresses a batch of image paths in the background and reports progress on the main thread. The
 * Builder collects paths and a listener; start builds the request and calls compressAll, which
 * reports non-image paths at once and queues one task per image on AsyncTask.SERIAL_EXECUTOR, so
 * files are handled one after another. Each task posts message codes to a main-looper Handler, and
 * handleMessage turns them into listener calls. A shared countdown started at the path count makes
 * onComplete fire once, after every path has succeeded, failed or been rejected.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageUploadRequest implements Handler.Callback {
  private List<String> paths;
  private ImageUploadListener listener;
  private int minFileSize;
  private Handler handler;
  private final String tempDir;


  private ImageUploadRequest(Builder builder) {
    this.paths = builder.paths;
    this.listener = builder.listener;
    this.minFileSize = builder.minFileSize;
    this.handler = new Handler(Looper.getMainLooper(), this);
    File dir = getTempDir(builder.context);
    // When the external subfolder cannot be had, temp files go straight into the internal cache
    // root; clearTempDir removes only the external subfolder.
    this.tempDir = (dir != null ? dir : builder.context.getCacheDir()).getAbsolutePath();
  }

  public static Builder with(Context context) {
    return new Builder(context);
  }

  public static void clearTempDir(Context context) {
    File tempFile = new File(context.getExternalCacheDir(), "compress_temp_dir");
    FileUtils2.removeDirectory(tempFile);


  }

  private File createTempFile(Context context, String fileExtension) {
    // The name is the current millis followed by a random 0 to 999 and the extension; e.g. millis
    // 1234 and random 56 give "123456.jpg".
    File img = new File(this.tempDir + "/" + System.currentTimeMillis() + ((int) (Math.random() * 1000d))
        + (TextUtils.isEmpty(fileExtension) ? ".jpg" : fileExtension));

    return img;
  }

  @Nullable
  private File getTempDir(Context context) {
    return getDiskCacheDir(context, "compress_temp_dir");
  }

  /**
   * 返回外部缓存目录下的子目录，外部缓存不可用时返回 null
   */
  @Nullable
  private File getDiskCacheDir(Context context, String uniqueName) {
    File externalCacheDir = context.getExternalCacheDir();
    if (externalCacheDir != null) {
      File img = new File(externalCacheDir, uniqueName);
      // mkdirs returns false when the folder already exists, so that case is accepted as long as
      // it is a directory.
      if (!img.mkdirs() && (!img.exists() || !img.isDirectory())) {
        return null;
      }
      return img;
    } else {
      if (Log.isLoggable("ImageCompress", Log.ERROR)) {
        AppLogger.logError("ImageCompress", "default disk cache dir is null");
      }
    }
    return null;
  }

  @UiThread
  private void compressAll(final Context context) {
    if (paths == null || paths.size() == 0 && listener != null) {
      listener.onError(new NullPointerException("image file cannot be null"));
    }

    Iterator<String> iterator = paths.iterator();
    final AtomicInteger index = new AtomicInteger(paths.size());
    final List<File> result = new CopyOnWriteArrayList<>();
    while (iterator.hasNext()) {
      final String path = iterator.next();
      // Rejected paths are reported directly on the calling thread, not through the handler, yet
      // still count down toward completion.
      if (!ImageFileUtils.isImageFile(path)) {
        listener.onError(new IllegalArgumentException("can not read the path : " + path));
        iterator.remove();
        if (index.decrementAndGet() == 0) {
          handler.sendMessage(handler.obtainMessage(3, result));
        }
        continue;
      }

      AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
        @Override
        public void run() {
          try {
            handler.sendMessage(handler.obtainMessage(1));
            File outfile;
            // Files at or below the threshold, GIFs and WebPs are passed through, so the result
            // list can hold original files beside temp files.
            if (ImageFileUtils.isCompressNeeded(minFileSize, path)) {
              outfile = new SingleImageCompressor(path, createTempFile(context, ImageFileUtils.getFileSuffix(path))).compress();
            } else {
              outfile = new File(path);
            }

            result.add(outfile);
            handler.sendMessage(handler.obtainMessage(0, outfile));
            if (index.decrementAndGet() == 0) {
              handler.sendMessage(handler.obtainMessage(3, result));
            }
          } catch (IOException e) {
            handler.sendMessage(handler.obtainMessage(2, e));
            if (index.decrementAndGet() == 0) {
              handler.sendMessage(handler.obtainMessage(3, result));
            }
          }
        }
      });

      // This list is the Builder's own, so it is empty once every path has been queued.
      iterator.remove();
    }
  }

  @Override
  public boolean handleMessage(Message msg) {

    // Messages are dropped without a listener. Codes: 0 success with the file, 1 start, 2 error
    // with the throwable, 3 completion with the result list.
    if (listener == null) {
      return false;
    }

    switch (msg.what) {
      case 0:
        listener.onSuccess((File) msg.obj);
        break;
      case 1:
        listener.onStart();
        break;
      case 2:
        listener.onError((Throwable) msg.obj);
        break;
      case 3:
        listener.onComplete((List<File>) msg.obj);
        break;
    }
    return false;
  }

  public static class Builder {
    private Context context;
    /**
     * Threshold in bytes: with it, only files larger than 1048576 bytes are compressed.
     */
    private int minFileSize = 1024 * 1024; //1M
    private List<String> paths;
    private ImageUploadListener listener;

    Builder(Context context) {
      this.context = context;
      this.paths = new ArrayList<>();
    }

    private ImageUploadRequest build() {
      return new ImageUploadRequest(this);
    }

    public Builder addPaths(List<String> paths) {
      this.paths.addAll(paths);
      return this;
    }

    public Builder setListener(ImageUploadListener listener) {
      this.listener = listener;
      return this;
    }

    public void start() {
      build().compressAll(context);
    }
  }

}
