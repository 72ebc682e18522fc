/*
 * Downloads a URL to a local file on a new background thread for each call, and reports progress,
 * completion or failure to a listener on the main thread. The worker fetches the response through
 * HttpManagerProvider and copies it to the file in chunks of the given size. It posts messages
 * with what codes 0, 1 and 2 to the shared progressHandler, which turns them into onProgress,
 * onFinished and onError calls.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.commons.io.IOUtils;

/**
 * 文件下载器
 */
public class FileDownloader {

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread. The listener travels
     * in msg.obj, and the progress values travel in the data bundle under the keys written by
     * download. The boolean returned by onProgress is not read.
     */
    public static Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                DownloadListener2 listener = (DownloadListener2) msg.obj;
                Bundle bundle = msg.getData();
                listener.onProgress(bundle.getLong("downSize"), bundle.getLong("fullSize"), bundle.getInt("percent"));
            } else if (msg.what == 1) {
                ((DownloadListener2) msg.obj).onFinished();
            } else if (msg.what == 2) {
                ((DownloadListener2) msg.obj).onError();
            }
        }
    };

    public static interface DownloadListener2 {
        public boolean onProgress(long downSize, long fullSize, int percent);

        public void onFinished();

        public void onError();
    }

    /**
     * 下载远程文件
     *
     * @param remoteUrl  文件所在的http地址
     * @param localPath  保存到本地的路径
     * @param size       每次读取的返回数据的大小及包含缓存的最小大小
     * @param append     true 支持断点续传
     * @param listener   下载进度回调，可为null
     */
    public static void download(final String remoteUrl, final String localPath, final int size,
                                final boolean append, final DownloadListener2 listener) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                long downSize = 0;
                final int BUFFER_SIZE = size;
                OutputStream out = null;
                InputStream in = null;
                try {
                    File f = new File(localPath);
                    FileUtils.prepareFile(f);
                    HttpResponse response = HttpManagerProvider.executeGet(remoteUrl);
                    // 用于读取网网络数据
                    in = new BufferedInputStream(response.getEntity().getContent(), BUFFER_SIZE);

                    // 用于写文件
                    out = append ? new FileOutputStream(f, true) : new FileOutputStream(f);
                    // 数据存到该数组，然后写文件
                    byte[] b = new byte[BUFFER_SIZE];
                    // 文件内容总大小
                    long fullSize;
                    // 读出的内容大小
                    int len = 0;

                    // In append mode the count starts from the bytes already on disk. The same
                    // number of bytes is then skipped from the start of the response body, because
                    // the whole body is requested again.
                    if (append) {// 支持断点续传
                        downSize = f.length();
                    }
                    // Whatever length the entity reports, which is -1 when unknown.
                    fullSize = response.getEntity().getContentLength();

                    if (append) {
                        // 跳过已经下载的内容
                        IOUtils.skip(in, downSize);
                    }
                    while ((len = in.read(b)) != -1) {
                        out.write(b, 0, len);
                        // 更新当前已写入的大小
                        downSize += len;
                        if (listener != null) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = listener;
                            Bundle bundle = new Bundle();
                            bundle.putLong("downSize", downSize);
                            bundle.putLong("fullSize", fullSize);
                            // The percent is measured against the full body length, so resumed
                            // bytes count too. With 400 bytes on disk, 100 just read and 1000 in
                            // total, this gives 500/1000, which is 50.
                            int percent = (int) Math.floor((((double) downSize / (double) fullSize) * 100));
                            bundle.putInt("percent", percent);
                            message.setData(bundle);
                            progressHandler.sendMessage(message);
                        }
                    }
                    if (listener != null) {
                        Message message = new Message();
                        message.what = 1;
                        message.obj = listener;
                        progressHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Any exception ends the download with onError and no onFinished. This
                    // includes a failure preparing the file and a non-200 status thrown by the
                    // default HttpManagerImpl's executeGet.
                    if (listener != null) {
                        Message message = new Message();
                        message.what = 2;
                        message.obj = listener;
                        progressHandler.sendMessage(message);
                    }
                } finally {
                    IoUtils.closeQuietly((Closeable) out);
                    IoUtils.closeQuietly((Closeable) in);
                }
            }
        };
        thread.start();
    }
}
