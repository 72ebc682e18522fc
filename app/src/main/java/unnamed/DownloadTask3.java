/*
 * Downloads one URL into saveDir/fileName over OkHttp, resuming a partial ".itmp" temp file with
 * an HTTP Range request and keeping progress in DownloadStorage so a later run can continue. run()
 * checks the network and paths, loads any saved record to pick the resume offset, and hands off to
 * downloadFile(), which streams chunks into the temp file. run()'s finally block then either
 * finalises the file name or saves progress, and reports the outcome. status, downloadedSize,
 * totalSize and percent are written on the worker thread and read by a main-looper Handler that
 * fans status out to listeners. pause() and suspend() stop a running download only by changing
 * status, which the read loop checks before each chunk.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadError;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashSet;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask3 implements Runnable {

    private String url;
    private String saveDir;
    private String fileName;
    private int networkType;
    private long totalSize;
    private long downloadedSize;
    private String filePath;//文件绝对路径
    /**
     * Starts as waiting; setError() and the download loop move it on, and pause()/suspend() can
     * switch it to PAUSE from another thread.
     */
    private DownloadStatus status = DownloadStatus.DOWNLOAD_STATUS_WAITTING;
    private DownloadError error;
    private int percent;
    private int taskId = -1;
    private DownloadStorage dbHelper;
    /**
     * Mirrors the persisted record; run() replaces it with the stored record when one with a known
     * total size exists.
     */
    private DownloadCoreBean bean;
    /**
     * Optional; when null, downloadFile() allocates its own 2048-byte buffer instead of borrowing
     * one.
     */
    private BytePool bufferPool;
    private OkHttpClient httpClient;

    DownloadTask3(int taskId, String url, String fileName, String saveDir, int networkType, BytePool bufferPool) {
        this.taskId = taskId;
        this.url = url;
        this.fileName = fileName;
        this.saveDir = saveDir;
        this.networkType = networkType;
        this.bufferPool = bufferPool;

        this.dbHelper = new DownloadStorage();
        this.httpClient = DownloadTaskManager.getInstance().getHttpClient();
        initBean();
    }

    private void initBean() {
        this.bean = new DownloadCoreBean(taskId, url, fileName);
        bean.setSaveDir(saveDir);
        bean.setNetworkType(networkType);
    }

    int getNetworkType() {
        return networkType;
    }

    int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * A COMPLETED task is reported as COMPLETED_FILE_IS_DEL when filePath is empty or the file is
     * missing or zero bytes, so callers see deletions made after the download finished.
     */
    DownloadStatus getStatus() {
        if (status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
            if(!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if(file.exists() && file.length() > 0){
                    return DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                }
            }
            return DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL;
        } else {
            return status;
        }
    }

    /**
     * Posted as message 1000 so the listener set is only changed on the main looper thread, where
     * the handler also iterates it.
     */
    public void addListener(DownloadListener3 listener) {
        Message message = new Message();
        message.what = 1000;
        message.obj = listener;
        handler.sendMessage(message);
    }

    void removeListener(DownloadListener3 listener) {
        Message message = new Message();
        message.what = 1001;
        message.obj = listener;
        handler.sendMessage(message);
    }

    /**
     * Message 1002 empties the listener set; for error, downloading or waiting tasks the
     * user-pause flag is also cleared in memory and storage.
     */
    public void cancel() {
        Message message = new Message();
        message.what = 1002;
        handler.sendMessage(message);

        if(getStatus() == DownloadStatus.DOWNLOAD_STATUS_ERROR
                || getStatus() == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING
                || getStatus() == DownloadStatus.DOWNLOAD_STATUS_WAITTING) {
            bean.setPauseByUser(false);
            dbHelper.setPausedByUser(url, false);
        }
    }

    @Override
    public void run() {
        try {
            // With no connection the task fails at once; the finally block still saves the record
            // and notifies ERROR.
            if (!NetworkUtils.isNetworkConnected()) {
                status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                setError(DownloadError.DOWNLOAD_ERROR_REQUEST_FAIL);
                return;
            }

            if (TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) {
                status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                setError(DownloadError.DOWNLOAD_ERROR_FILE_CANT_CREATE);
                return;
            }
            // A task paused before it started does nothing, but the finally block still persists
            // it and reports PAUSE.
            if (status == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                return;
            }
            filePath = saveDir + "/" + fileName;
            DownloadCoreBean downloadCoreBean  = dbHelper.getDownloadByUrl(url);

            String tempFilePath = filePath + ".itmp";
            File tempFile = new File(tempFilePath);
            // With no stored record, or a stored total of zero or less, the download restarts from
            // byte 0 and any old temp file is removed.
            if(downloadCoreBean == null || downloadCoreBean.getTotalSize() <= 0){
                downloadedSize = 0;
                tempFile.delete();
            } else {
                bean = downloadCoreBean;
                if (tempFile.exists()) {
                    downloadedSize = tempFile.length();
                    // If the temp file already matches the stored total, no request is made and
                    // the finally block finalises it as completed.
                    if (downloadedSize > 0 && bean.getTotalSize() == downloadedSize) {
                        status = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
                        percent = 100;
                        return;
                    }
                }
            }

            bean.setPauseByUser(false);
            downloadFile(tempFilePath);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
            setError(DownloadError.DOWNLOAD_ERROR_FILE_CANT_CREATE);
        } catch (IOException e) {
            status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
            setError(DownloadError.DOWNLOAD_ERROR_IO_EXCEPTION);
            e.printStackTrace();
        } catch (Exception e) {
            status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
            setError(DownloadError.DOWNLOAD_ERROR_OTHER_EXCEPTION);
            e.printStackTrace();
        } finally {
            // Reached on every exit, including the early return for an already-complete temp file.
            // The temp name is passed to DownloadUtils2.renameToUnique and the returned path
            // becomes filePath; an empty result turns the task into an error.
            if (status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                String renameFilePath = DownloadUtils2.renameToUnique(bean.getSaveDir(), bean.getFileName() + ".itmp");
                if(TextUtils.isEmpty(renameFilePath)){
                    status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                    setError(DownloadError.DOWNLOAD_ERROR_FILE_CANT_CREATE);
                } else {
                    filePath = renameFilePath;
                    if(!TextUtils.isEmpty(url)){
                        // A finished download no longer needs its resume record.
                        dbHelper.deleteDownloadByUrl(url);
                    }
                }
            } else {
                // Any other outcome saves the current size and percent, which the next run() uses
                // to resume.
                bean.setFinishedPercent(percent);
                bean.setDownloadSize(downloadedSize);
                bean.setLastChangedTime(System.currentTimeMillis());
                dbHelper.saveDownload(bean);
            }
            // Sends the final status, so listeners always hear how the run ended.
            notifyStatus();
        }
    }

    private void downloadFile(String tempFilePath) throws IOException {
        RandomAccessFile out = null;
        InputStream inputStream = null;
        ResponseBody body = null;
        Response response = null;
        byte[] buffer = null;

        try {
            // Asks for the rest of the file from the current offset; with 4096 bytes on disk the
            // header is "bytes=4096-".
            Request request = new Request.Builder()
                    .url(url)
                    .header("RANGE", "bytes=" + downloadedSize + "-")
                    .header("Connection", "close")
                    .build();
            response = httpClient.newCall(request).execute();
            body = response.body();
            // Only a 200 or 206 response with a body is accepted; anything else is a request
            // failure.
            if (body != null && (response.code() == 206 || response.code() == 200)) {
                // A plain 200, or a 206 without Content-Range, means the server ignored the range
                // and is sending the whole file. The offset and total are therefore reset, and the
                // total is taken from this response below.
                if(response.code() != 206 || TextUtils.isEmpty(response.headers().get("Content-Range"))){
                    bean.setTotalSize(0);
                    downloadedSize = 0;
                }

                long contentLength = body.contentLength();
                inputStream = body.byteStream();

                if(bufferPool != null){
                    buffer = bufferPool.getBuf(2048);
                } else {
                    buffer = new byte[2048];
                }

                int len;
                long downloadSize = downloadedSize;
                // The total is known only after the first response, so it is stored right away for
                // later resumes.
                if(bean.getTotalSize() <= 0){
                    bean.setTotalSize(contentLength);
                    bean.setLastChangedTime(System.currentTimeMillis());
                    dbHelper.saveDownload(bean);
                }
                totalSize = bean.getTotalSize();
                // A zero total would divide by zero in the progress calculation, so it is treated
                // as a request failure.
                if(totalSize == 0){
                    status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                    setError(DownloadError.DOWNLOAD_ERROR_REQUEST_FAIL);
                    return;
                }
                int notifyProgressStep = getNotifyStep(totalSize);
                boolean bSaveDb = false;
                status = DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;

                notifyStatus();
                float currProgress = -1;
                // "rwd" makes each write reach the file content on storage synchronously, so the
                // temp length tracks downloadedSize.
                out = new RandomAccessFile(tempFilePath, "rwd");
                out.seek(downloadedSize);
                // Truncating to the resume offset drops bytes past the counted size, and empties
                // the file when the offset was reset to 0.
                out.setLength(downloadedSize);
                File file = new File(tempFilePath);
                while ((len = inputStream.read(buffer)) != -1) {
                    // pause() or suspend() changing status stops the loop at the next chunk;
                    // run()'s finally block then saves the partial progress.
                    if (status != DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
                        return;
                    }
                    // If the temp file vanished or its length no longer equals the byte count, the
                    // stored total is zeroed. The next run() then treats it as a fresh download
                    // instead of resuming a corrupt file.
                    if(!file.exists() || downloadedSize != file.length()){
                        bean.setTotalSize(0);
                        bean.setLastChangedTime(System.currentTimeMillis());
                        dbHelper.saveDownload(bean);
                        status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                        setError(DownloadError.DOWNLOAD_ERROR_FILE_IS_NOT_FOUND);
                        return;
                    }

                    downloadSize += len;
                    out.write(buffer, 0, len);
                    downloadedSize = downloadSize;
                    // Only the first chunk saves to storage here; later progress is saved by
                    // run()'s finally block.
                    if(!bSaveDb){
                        bSaveDb = true;
                        bean.setDownloadSize(downloadedSize);
                        bean.setLastChangedTime(System.currentTimeMillis());
                        dbHelper.saveDownload(bean);
                    }

                    // The division is done on longs before conversion, so progress is a whole
                    // percent; 1,500,000 of 3,000,000 bytes gives 50.
                    float progress = downloadedSize * 100 / totalSize;
                    percent = (int) progress;
                    // A negative progress comes from a negative total, for example an unknown
                    // content length of -1.
                    if (progress < 0 || percent > 100) {
                        status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                        setError(DownloadError.DOWNLOAD_ERROR_OTHER_EXCEPTION);
                        return;
                    }
                    // Notifies only on a new whole percent that is a multiple of the step; with
                    // step 5 this is 0, 5, 10 and so on, each once, because currProgress keeps the
                    // last value sent.
                    if (currProgress != progress && percent % notifyProgressStep == 0) {
                        currProgress = progress;
                        status = DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING;
                        notifyStatus();
                    }
                }
                // Reaching end of stream is what marks the download complete.
                status = DownloadStatus.DOWNLOAD_STATUS_COMPLETED;
            } else {
                status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
                setError(DownloadError.DOWNLOAD_ERROR_REQUEST_FAIL);
            }
        } finally {
            // Runs on every exit path so streams and the response are closed and a pooled buffer
            // goes back to the pool.
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly((Closeable) inputStream);
            IoUtils.closeQuietly(body);
            IoUtils.closeQuietly(response);
            if(buffer != null && bufferPool != null){
                bufferPool.returnBuf(buffer);
            }
        }
    }

    public int getPercent() {
        return percent;
    }

    boolean isPaused() {
        if (bean == null) {
            return false;
        }
        return bean.isPauseByUser();
    }

    /**
     * The user-pause flag is stored so it survives restarts, and the PAUSE status ends an active
     * read loop.
     */
    public void pause() {
        bean.setPauseByUser(true);
        dbHelper.setPausedByUser(url, true);
        status = DownloadStatus.DOWNLOAD_STATUS_PAUSE;
        notifyStatus();
    }

    /**
     * Resets to waiting and clears the user-pause flag; downloading starts again only when run()
     * is executed. On a mobile connection networkType is set to 1.
     */
    void resume() {
        if (NetworkUtils.isMobileConnected()) {
            networkType = 1;
        }
        bean.setPauseByUser(false);
        dbHelper.setPausedByUser(url, false);
        status = DownloadStatus.DOWNLOAD_STATUS_WAITTING;
        notifyStatus();
    }

    /**
     * Also forces status to ERROR and logs the error, so callers need not set status themselves.
     */
    private void setError(DownloadError error) {
        this.status = DownloadStatus.DOWNLOAD_STATUS_ERROR;
        this.error = error;
        IfengLogger.logDebug("DownLoadTask", error.toString());
    }

    /**
     * Changed and iterated only inside the handler, on the main thread; the set ignores duplicate
     * listeners.
     */
    private HashSet<DownloadListener3> listeners = new HashSet<>();

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the status captured when the message was sent, while sizes and percent
            // are read when it is handled, so they can be newer than the status.
            if (msg.what == 0) {
                DownloadStatus status = (DownloadStatus) msg.obj;
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
                    return;
                }
                switch (status) {
                    case DOWNLOAD_STATUS_WAITTING:
                        for (DownloadListener3 w : listeners) {
                            if (w != null && bean != null) {
                                w.onWaiting(url);
                            }
                        }
                        break;
                    case DOWNLOAD_STATUS_DOWNLOADING:
                        for (DownloadListener3 w : listeners) {
                            if (w != null) {
                                w.onProgress(url, fileName, downloadedSize, totalSize, percent);
                            }
                        }
                        break;
                    case DOWNLOAD_STATUS_COMPLETED:
                        for (DownloadListener3 w : listeners) {
                            if (w != null && bean != null) {
                                w.onComplete(url, fileName, filePath, totalSize);
                            }
                        }
                        // Completion is final, so listeners are dropped once told.
                        listeners.clear();
                        break;
                    case DOWNLOAD_STATUS_PAUSE:
                        for (DownloadListener3 w : listeners) {
                            if (w != null && bean != null) {
                                w.onPause(url, fileName, downloadedSize, totalSize, percent);
                            }
                        }
                        break;
                    case DOWNLOAD_STATUS_CANCEL:
                        for (DownloadListener3 w : listeners) {
                            if (w != null) {
                                // Cancel is reported through onWaiting, and the set is then
                                // cleared.
                                w.onWaiting(url);
                            }
                        }
                        listeners.clear();
                        break;
                    case DOWNLOAD_STATUS_ERROR:
                        for (DownloadListener3 w : listeners) {
                            if (w != null) {
                                // Errors are reported with -1 in the last argument, not the
                                // percent.
                                w.onError(url, fileName, downloadedSize, totalSize, -1);
                            }
                        }
                        break;
                }
            } else {
                DownloadListener3 outListener = (DownloadListener3) msg.obj;
                if (msg.what == 1000) {
                    if (outListener != null && listeners != null) {
                        listeners.add(outListener);
                        // A new listener is sent the current status unless the task is already
                        // complete; that notification is queued after this message.
                        if (status != DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                            notifyStatus();
                        }
                    }
                } else if (msg.what == 1001) {
                    if (outListener != null && listeners != null) {
                        listeners.remove(outListener);
                    }
                } else if (msg.what == 1002) {
                    if (listeners != null) {
                        listeners.clear();
                    }
                }
            }
        }
    };

    /**
     * Captures status now; the handler delivers it later on the main thread.
     */
    private void notifyStatus() {
        Message message = new Message();
        message.what = 0;
        message.obj = status;
        handler.sendMessage(message);
    }

    /**
     * Unlike pause(), this clears the user-pause flag, so isPaused() stays false and the stop is
     * not recorded as the user's choice.
     */
    void suspend() {
        if (getStatus() == DownloadStatus.DOWNLOAD_STATUS_ERROR
                || getStatus() == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING
                || getStatus() == DownloadStatus.DOWNLOAD_STATUS_WAITTING) {
            bean.setPauseByUser(false);
            dbHelper.setPausedByUser(url, false);
            status = DownloadStatus.DOWNLOAD_STATUS_PAUSE;
            notifyStatus();
        }
    }


    // 根据下载文件大小决定更新进度的频率
    private int getNotifyStep(long filesize) {
        if (filesize < 1024 * 1024) {
            return 10;//1M以内的文件:10% 每个回调一次
        }
        if (filesize < 20 * 1024 * 1024) {
            return 5;//20M以内的文件:5%  每个回调一次
        }
        if (filesize < 40 * 1024 * 1024) {
            return 3;//40M以内的文件:3%   每个回调一次
        }

        // Files of 40 MB and above report every percent; a 30 MB file gets a step of 3.
        return 1;
    }
}
