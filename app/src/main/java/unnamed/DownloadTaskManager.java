/*
 * Keeps one download task per URL in a process-wide singleton, backed by DownloadStorage rows that
 * outlive the process. startTask creates or restarts a task and submits it to a cached thread pool
 * created on first use. Pause and resume act on the task's current status. getStatus falls back to
 * stored rows, reporting PAUSE_FROM_LAST for a download left from an earlier run. The constructor
 * registers for network events, and the callbacks walk the task map. release unregisters and
 * cancels every task. All tasks share one byte buffer pool.
 */
package unnamed;

import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.download.DownloadCoreBean;
import com.tortemex.news2.util.download.core.constant.DownloadStatus;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Description : 任务管理器
 */
@NBSInstrumented
public class DownloadTaskManager implements NetworkListener {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built object.
     */
    private static volatile DownloadTaskManager instance;
    /**
     * 任务列表
     */
    private Map<String, DownloadTask3> tasks = new HashMap<>();
    /**
     * 下载记录表
     */
    private DownloadStorage downloadDao = new DownloadStorage();
    /**
     * 任务线程池
     */
    private ExecutorService executor;
    private OkHttpClient httpClient;
    /**
     * One pool passed to every task created by startTask.
     */
    private BytePool lruCache = new BytePool(2 * 1024);

    /**
     * Registers with the receiver manager through the application instance; release removes this
     * registration.
     */
    private DownloadTaskManager() {
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }

        return instance;
    }

    /**
     * 添加任务
     */
    public int startTask(int type, String url, String fileName, @Nullable String savePath, @Nullable DownloadListener3 listener) {
        // Returns -1 without network, for a non-HTTP(S) URL or for an empty file name.
        if (!NetworkUtils.isNetworkConnected() || !DownloadUtils2.isHttpUrl(url) || TextUtils.isEmpty(fileName)) {
            return -1;
        }

        DownloadTask3 task = tasks.get(url);
        // 没有任务 | 清除完在启 直接新建任务
        if (null == task || task.getStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL) {
            // 1: 移动网络, 0: 其他网络
            final int netType = NetworkUtils.isMobileConnected() ? 1 : 0;

            // A row is written only when none exists, so a row with earlier progress for the same
            // URL is kept.
            if (null == downloadDao.getDownloadByUrl(url)) {
                DownloadCoreBean downloadCoreBean = new DownloadCoreBean(type, url, fileName);
                downloadCoreBean.setSaveDir(savePath);
                downloadDao.saveDownload(downloadCoreBean);
            }

            task = new DownloadTask3(type, url, fileName, savePath, netType, lruCache);
            // The listener is attached before the task is submitted, so it is in place when the
            // task starts running.
            task.addListener(listener);
            task.resume();
            executeTask(task);
            tasks.put(url, task);
            return 1;
        }
        // 其他状态 | 出错的任务重新执行，其余只设置监听
        else {
            DownloadStatus status = task.getStatus();

            switch (status) {
                // A failed task is resumed and resubmitted and counts as started (1); the listener
                // passed in is not attached in this branch.
                case DOWNLOAD_STATUS_ERROR:
                    task.resume();
                    executeTask(task);
                    return 1;
                default:
                    setListener(url, listener);
                    break;
            }
            return 0;
        }

    }

    /**
     * 暂停等待中或下载中的任务
     */
    public void pauseTask(String url) {
        // Only waiting or downloading tasks are paused; unknown URLs and other statuses are
        // ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadTask3 task = tasks.get(url);
        if (null == task) {
            return;
        }

        DownloadStatus status = task.getStatus();
        switch (status) {
            case DOWNLOAD_STATUS_WAITTING:
            case DOWNLOAD_STATUS_DOWNLOADING:
                task.pause();
                break;
        }

    }

    /**
     * 继续已暂停的任务
     */
    public void resumeTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadTask3 task = tasks.get(url);
        if (null == task) {

            return;
        }

        // Only a PAUSE task is resumed, and the same task object is submitted to the executor
        // again.
        if (task.getStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
            task.resume();
            executeTask(task);
        }
    }

    /**
     * 设置监听器
     */
    public void setListener(String url, final DownloadListener3 listener) {
        // Requires an HTTP(S) URL and a listener; a task that is cancelled or completed does not
        // receive it.
        if (!DownloadUtils2.isHttpUrl(url) || listener == null) {
            return;
        }

        DownloadTask3 task = tasks.get(url);

        // 有任务 且非取消或完成 一次性任务
        if (null != task && task.getStatus() != DownloadStatus.DOWNLOAD_STATUS_CANCEL && task.getStatus() != DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
            task.addListener(listener);
        }

    }

    /**
     * 从所有任务中移除该监听器
     */
    public void setAllListeners(DownloadListener3 webListener) {
        // Removes the given listener from every task; nothing is added.
        if (null == webListener) {
            return;
        }

        Iterator<Map.Entry<String, DownloadTask3>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask3> entry = it.next();
            DownloadTask3 task = entry.getValue();
            if (null != task) {
                task.removeListener(webListener);
            }
        }
    }

    /**
     * Passes -1, which selects tasks of every type.
     */
    public void pauseAll() {
        pauseByType(-1);
    }

    /**
     * 继续指定类型的任务，-1 表示所有类型
     */
    public void pauseByType(int type) {
        // Skips null tasks and those reporting isPaused(); for the rest, matching the type by
        // getTaskId or all when -1, resumeTask is called, which acts only on status PAUSE.
        Iterator<Map.Entry<String, DownloadTask3>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask3> entry = it.next();
            DownloadTask3 task = entry.getValue();
            if (null == task || task.isPaused()) {
                continue;
            }

            if (type == -1) {
                resumeTask(task.getUrl());
            } else if (task.getTaskId() == type) {
                resumeTask(task.getUrl());
            }
        }
    }

    /**
     * 获取当前下载状态
     */
    public DownloadStatus getStatus(String url) {
        // A live task's own status wins; otherwise a stored row with URL and file name yields
        // PAUSE_FROM_LAST; an empty or unknown URL yields null.
        if (!TextUtils.isEmpty(url)) {
            DownloadTask3 task = tasks.get(url);
            if (task != null) {
                return task.getStatus();
            }

            DownloadCoreBean downloadTask = downloadDao.getDownloadByUrl(url);

            if (downloadTask != null
                    && !TextUtils.isEmpty(downloadTask.getUrl())
                    && !TextUtils.isEmpty(downloadTask.getFileName())) {
                return DownloadStatus.DOWNLOAD_STATUS_PAUSE_FROM_LAST;
            }
        }

        return null;
    }

    /**
     * 获取当前进度
     */
    public int getProgress(String url) {

        // 0 when there is no live task, even if a stored row records progress.
        if (!TextUtils.isEmpty(url)) {
            DownloadTask3 task = tasks.get(url);

            if (task != null) {
                return task.getPercent();
            }
        }

        return 0;
    }

    /**
     * Reads stored rows, not the live task map.
     */
    public List<DownloadCoreBean> getTasksByType(int type) {
        return downloadDao.getDownloadsByFileType(type);
    }

    /**
     * Calls pauseAll, which goes through resumeTask for each task.
     */
    @Override
    public void onConnected(NetworkInfo info) {
        pauseAll();
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        Iterator<Map.Entry<String, DownloadTask3>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask3> entry = it.next();
            DownloadTask3 task = entry.getValue();

            if (null == task || task.isPaused()) {
                continue;
            }

            // 暂停在移动网络下创建的任务
            if (task.getNetworkType() == 1) {
                pauseTask(task.getUrl());
            }

        }
    }

    /**
     * Calls suspend on every task that does not report isPaused().
     */
    @Override
    public void onChanged(NetworkInfo info) {
        resumeAll();
    }

    /**
     * Returns true on the first waiting or downloading task; used to decide when to cancel the
     * download notification.
     */
    public boolean hasActiveTasks() {
        Iterator<Map.Entry<String, DownloadTask3>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask3> entry = it.next();
            DownloadTask3 task = entry.getValue();

            if (null == task) {
                continue;
            }

            if (task.getStatus() == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING || task.getStatus() == DownloadStatus.DOWNLOAD_STATUS_WAITTING) {
                return true;
            }
        }

        return false;
    }

    /**
     * 执行任务
     */
    private void executeTask(DownloadTask3 task) {
        if (null == task) {
            return;
        }

        // The cached pool gives each concurrently running task its own thread.
        if (null == executor) {
            executor = Executors.newCachedThreadPool();
        }

        executor.execute(task);
    }

    /**
     * Cancels and forgets all tasks; the executor and the singleton itself are kept, so later
     * calls still work but network events are no longer received.
     */
    public void release() {
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);
        Iterator<Map.Entry<String, DownloadTask3>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask3> entry = it.next();
            DownloadTask3 task = entry.getValue();
            if (null != task) {
                task.cancel();
            }

        }
        tasks.clear();
    }

    private void resumeAll() {
        Iterator<Map.Entry<String, DownloadTask3>> it = tasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownloadTask3> entry = it.next();
            DownloadTask3 task = entry.getValue();

            if (null == task || task.isPaused()) {
                continue;
            }

            task.suspend();
        }
    }

    /**
     * Built once from the shared client with a 30-second read timeout, then cached for later
     * calls.
     */
    public OkHttpClient getHttpClient() {
        if (null == httpClient) {
            OkHttpClient.Builder builder = HttpClientManager
                    .getInstance().getClient()
                    .newBuilder();

            builder.readTimeout(30000L, TimeUnit.MILLISECONDS);

            if (builder instanceof OkHttpClient.Builder) {
                httpClient = NBSOkHttp3Instrumentation.builderInit(builder);
            } else {
                httpClient = builder.build();
            }
        }
        return httpClient;
    }


}
