package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tortemex.android.games.bean.DownloadRecord;
import com.tortemex.android.games.task.ThreadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The game center's request and download queue. Page requests answer their handler with the
 * response text under "JSON" (message 123 unless setCallbackWhat says otherwise); resource requests
 * fetch "http_request_url" into a cache file and answer 141 (or their setCallbackWhat) with
 * "data_cache_path"; game downloads run one at a time in the order they were queued and report
 * their record to the handler bound to them (101 progress, 104 a change of status).
 */
public class HttpRequestManager {

    private static final ExecutorService requestExecutor = Executors.newFixedThreadPool(2);
    private static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /** Queued and running downloads by record id; a task leaves when it stops or ends. */
    private static final SparseArray<DownloadTask> downloadTasks = new SparseArray<DownloadTask>();

    private HttpRequestManager() {
    }

    /** Requests the bundle's "http_request_url"; the text comes back to the handler as "JSON". */
    public static RequestTask submitRequest(Handler handler, Bundle data) {
        final RequestTask task = new RequestTask(handler, data);
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });
        return task;
    }

    /** Fetches the bundle's "http_request_url" into the cache and answers 141 with "data_cache_path". */
    public static ResourceTask sendRequest(Context context, Handler handler, Bundle data) {
        final ResourceTask task = new ResourceTask(context, handler, data);
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });
        return task;
    }

    /**
     * Queues the download of the record unless one runs for it already; the running one then
     * reports to the given handler. A record neither waiting (100) nor running (101) is stored as
     * waiting first.
     */
    public static synchronized ThreadTask startDownload(Context context, Handler handler, DownloadRecord record) {
        if (record.status != 100 && record.status != 101) {
            record.status = 100;
            new DownloadRecordDao(context).update(record);
        }
        DownloadTask task = downloadTasks.get(record.id);
        if (task != null && !task.isCancelled()) {
            task.setHandler(handler);
            return task;
        }
        final DownloadTask newTask = new DownloadTask(context.getApplicationContext(), record);
        newTask.setHandler(handler);
        downloadTasks.put(record.id, newTask);
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A task paused or cancelled while it waited in the queue does not start.
                if (!newTask.isCancelled()) {
                    newTask.start();
                }
                removeTask(newTask);
            }
        });
        return newTask;
    }

    /** The downloads queued or running now. */
    public static synchronized List<ThreadTask> getDownloadTasks() {
        List<ThreadTask> tasks = new ArrayList<ThreadTask>();
        for (int i = 0; i < downloadTasks.size(); i++) {
            tasks.add(downloadTasks.valueAt(i));
        }
        return tasks;
    }

    /** The queued or running download of the record with this id, or null. */
    public static synchronized ThreadTask getDownloadTask(int recordId) {
        return downloadTasks.get(recordId);
    }

    private static synchronized void removeTask(DownloadTask task) {
        if (downloadTasks.get(task.getDownloadRecord().id) == task) {
            downloadTasks.remove(task.getDownloadRecord().id);
        }
    }

    private static HttpURLConnection open(HttpUriRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(HttpClientManager.localUrl(request.getURI().toString())).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            connection.setRequestProperty(header.getName(), header.getValue());
        }
        return connection;
    }

    private static Map<String, String> headersOf(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
            if (e.getKey() != null && !e.getValue().isEmpty()) {
                headers.put(e.getKey(), e.getValue().get(0));
            }
        }
        return headers;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * A request answered to its handler: the message (callbackWhat) carries a copy of the request
     * bundle with the result under resultKey.
     */
    public abstract static class CallbackTask extends ThreadTask {
        private final Handler handler;
        final Bundle data;
        private final String resultKey;
        private int callbackWhat;

        CallbackTask(Handler handler, Bundle data, int callbackWhat, String resultKey) {
            this.handler = handler;
            this.data = data;
            this.callbackWhat = callbackWhat;
            this.resultKey = resultKey;
        }

        public CallbackTask setCallbackWhat(int what) {
            callbackWhat = what;
            return this;
        }

        @Override
        public HttpUriRequest createRequest() throws IllegalArgumentException {
            return new HttpGet(data.getString("http_request_url"));
        }

        @Override
        public void onSuccess(Object result) {
            Bundle answer = new Bundle(data);
            answer.putString(resultKey, (String) result);
            if (handler != null) {
                Message.obtain(handler, callbackWhat, answer).sendToTarget();
            }
        }
    }

    /** A page request: the response text goes back under "JSON", empty when it failed. */
    public static class RequestTask extends CallbackTask {

        RequestTask(Handler handler, Bundle data) {
            super(handler, data, 123, "JSON");
        }

        @Override
        protected void doInBackground() {
            status = Status.RUNNING;
            String text = null;
            HttpURLConnection connection = null;
            try {
                connection = open(createRequest());
                onResponse(connection.getResponseCode(), headersOf(connection));
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(in, out);
                in.close();
                text = out.toString("UTF-8");
                status = Status.FINISHED;
            } catch (Exception e) {
                fail();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            onSuccess(text);
        }
    }

    /** A resource (icon, screenshot) fetched once into the cache directory and answered as 141. */
    public static class ResourceTask extends CallbackTask {
        private final Context context;

        ResourceTask(Context context, Handler handler, Bundle data) {
            super(handler, data, 141, "data_cache_path");
            this.context = context.getApplicationContext();
        }

        @Override
        protected void doInBackground() {
            status = Status.RUNNING;
            File dir = new File(context.getCacheDir(), "games");
            File file = new File(dir, "res_" + Integer.toHexString(CacheUtils.getHashKey(data)));
            if (!file.isFile() || file.length() == 0) {
                HttpURLConnection connection = null;
                File part = null;
                try {
                    dir.mkdirs();
                    // Each fetch writes its own temporary file, so two requests for one address
                    // never write into the same file.
                    part = File.createTempFile(file.getName(), ".tmp", dir);
                    connection = open(createRequest());
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    copy(in, out);
                    out.close();
                    in.close();
                    if (!part.renameTo(file)) {
                        throw new IOException("rename failed");
                    }
                } catch (Exception e) {
                    if (part != null) {
                        part.delete();
                    }
                    fail();
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            status = Status.FINISHED;
            onSuccess(file.getAbsolutePath());
        }
    }

    /**
     * The download of one game's package, resumed from the bytes already on disk. The record is
     * kept in step in the database (status 101 while it runs, 102 when the file is complete, 105
     * when paused); the bound handler gets 101 with the record for progress and 104 on every
     * change of status.
     */
    public static class DownloadTask extends ThreadTask {
        private final Context context;
        private final DownloadRecord record;
        private volatile Handler handler;

        DownloadTask(Context context, DownloadRecord record) {
            this.context = context;
            this.record = record;
        }

        @Override
        public void setHandler(Handler handler) {
            this.handler = handler;
        }

        @Override
        public DownloadRecord getDownloadRecord() {
            return record;
        }

        @Override
        public HttpUriRequest createRequest() throws IllegalArgumentException {
            HttpGet get = new HttpGet(record.downloadUrl);
            if (record.downloadedSize > 0 && record.totalSize > 0) {
                get.addHeader("Range", "bytes=" + record.downloadedSize + "-");
            }
            return get;
        }

        private void report(int what) {
            Handler h = handler;
            if (h != null) {
                Message.obtain(h, what, record).sendToTarget();
            }
        }

        private void save() {
            new DownloadRecordDao(context).update(record);
        }

        @Override
        public void pause() {
            super.pause();
            record.status = 105;
            record.speed = 0;
            save();
            report(104);
        }

        @Override
        public void cancel() {
            super.cancel();
            record.speed = 0;
        }

        @Override
        protected void doInBackground() {
            status = Status.RUNNING;
            if (TextUtils.isEmpty(record.filePath)) {
                File dir = context.getExternalFilesDir("games");
                if (dir == null) {
                    dir = new File(context.getFilesDir(), "games");
                }
                dir.mkdirs();
                record.filePath = new File(dir, record.gameId + "_" + record.recomId + ".apk").getAbsolutePath();
            }
            File file = new File(record.filePath);
            // A record restarted with totalSize 0 downloads the file again from its start.
            if (record.totalSize <= 0 || !file.exists()) {
                record.downloadedSize = 0;
                file.delete();
            }
            record.status = 101;
            save();
            report(104);
            HttpURLConnection connection = null;
            RandomAccessFile out = null;
            try {
                connection = open(createRequest());
                int code = connection.getResponseCode();
                onResponse(code, headersOf(connection));
                if (code != HttpURLConnection.HTTP_PARTIAL) {
                    record.downloadedSize = 0;
                }
                long length = connection.getContentLength();
                if (length > 0) {
                    record.totalSize = record.downloadedSize + length;
                }
                InputStream in = connection.getInputStream();
                out = new RandomAccessFile(file, "rw");
                out.setLength(record.downloadedSize);
                out.seek(record.downloadedSize);
                byte[] buffer = new byte[8192];
                long windowStart = System.currentTimeMillis();
                long windowBytes = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    record.downloadedSize += n;
                    windowBytes += n;
                    long now = System.currentTimeMillis();
                    if (now - windowStart >= 500) {
                        record.speed = windowBytes * 1000 / (now - windowStart);
                        windowStart = now;
                        windowBytes = 0;
                        onProgress((int) record.downloadedSize);
                    }
                }
                in.close();
                if (!isCancelled()) {
                    if (record.totalSize <= 0) {
                        record.totalSize = record.downloadedSize;
                    }
                    onSuccess(file);
                }
            } catch (Exception e) {
                if (!isCancelled()) {
                    fail();
                    record.status = 105;
                    record.speed = 0;
                    save();
                    report(104);
                }
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onProgress(int receivedBytes) {
            report(101);
        }

        @Override
        public void onSuccess(Object result) {
            status = Status.FINISHED;
            record.status = 102;
            record.speed = 0;
            android.content.pm.PackageInfo info = context.getPackageManager()
                    .getPackageArchiveInfo(((File) result).getAbsolutePath(), 0);
            if (info != null) {
                record.packageName = info.packageName;
            }
            save();
            report(104);
        }
    }
}
