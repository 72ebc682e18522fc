/*
 * Prefetches short videos that follow the current feed position into a cache subfolder using
 * OkDownload, and tracks tasks in flight and tasks that completed. prefetchVideos builds and
 * starts a download context for up to prefetchSize eligible items. TaskListener then removes ended
 * tasks from pendingTasks and records completed ones by URL, so later prefetches skip them.
 * trimCache acts on cacheDir, which is set only once prefetchVideos has run. A single shared
 * instance is reached through getInstance.
 */
package unnamed;


import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.liulishuo.okdownload.DownloadContext;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShortDownloadManager {
    /**
     * Holds the context from the most recent prefetch, and each prefetchVideos call replaces it.
     */
    private DownloadContext downloadContext;
    private File cacheDir;
    /**
     * Completed downloads, keyed by the normalized URL each task was built with. Nothing in this
     * class removes entries, even when trimCache deletes the files.
     */
    private Map<String, DownloadTask> completedTasks = new HashMap<>();
    /**
     * Tasks that have started but not yet ended as completed, canceled or error. The listener and
     * cancelTask remove entries from it.
     */
    private List<DownloadTask> pendingTasks = new ArrayList<>();

    /**
     * The holder class is initialized on the first getInstance call, so the instance is created
     * lazily, and class initialization makes it happen once.
     */
    static class InstanceHolder {
        private static final ShortDownloadManager INSTANCE = new ShortDownloadManager();
    }

    public static ShortDownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Map<String, DownloadTask> getCompletedTasks() {
        if (completedTasks == null) {
            completedTasks = new HashMap<>();
        }
        return completedTasks;
    }

    //去掉多余的后缀 统一用.mp4
    public String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String result = url;

        // For .m3u8 the last path segment is dropped, so "a/b/index.m3u8" becomes "a/b.mp4".
        if (url.contains(".m3u8")) {
            result = url.substring(0, url.lastIndexOf("/")) + ".mp4";
        }

        //.mp4 的判断基于原始url
        if (url.contains(".mp4")) {
            // Everything from the last dot on is replaced, so "a/v.mp4?x=1" becomes "a/v.mp4".
            // When the URL contains both suffixes, this rule wins.
            result = url.substring(0, url.lastIndexOf(".")) + ".mp4";
        }

        return result;
    }

    //从url中获得文件名
    private String getFileName(String url) {
        // Returns the text after the last slash, or the whole string when there is no slash.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    //无法解析的大小视为过大
    private int parseFilesize(String filesize) {
        // For example, null or "12.5" gives Integer.MAX_VALUE, so the item is always skipped as
        // too large.
        try {
            return Integer.parseInt(filesize);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * @param currentIndex 开始预加载的位置
     * @param list         列表
     * @param prefetchSize 预加载个数
     */
    public void prefetchVideos(int currentIndex, List<ChannelItemBean> list, int prefetchSize) {
        Log.d("ShortDownloadManager", "index position " + currentIndex + "\t list size :" + list.size());
        DownloadContext.QueueSet contextBuilder = new DownloadContext.QueueSet();

        // The folder is resolved on the first prefetch and reused afterward.
        if (cacheDir == null) {
            cacheDir = new File(getCacheDirectory(IfengNewsApp.getInstance()), "short");
        }
        contextBuilder.setParentPath(cacheDir.getAbsolutePath());
        DownloadContext.Builder taskBuilder = contextBuilder.commit();

        // Scanning starts after currentIndex, so the current item is not prefetched.
        for (int i = currentIndex + 1; i < list.size(); i++) {
            ChannelItemBean item = list.get(i);
            //跳过广告和过大的视频
            if (item == null || item.isAd() || item.getPhvideo() == null || parseFilesize(item.getPhvideo().getFilesize()) > 10 * 1000) {
                continue;
            }

            //修复url
            String url = normalizeUrl(item.getLink().getMp4());
            String filename = getFileName(url);

            //已缓存的跳过
            if (completedTasks.containsKey(url)) {
                continue;
            }

            // setPassIfAlreadyCompleted lets OkDownload finish at once when the file is already
            // complete on disk.
            DownloadTask task = new DownloadTask.Builder(url, cacheDir).setFilename(filename).setPassIfAlreadyCompleted(true).build();
            task.setTag(item.getTitle());


            taskBuilder.bindSetTask(task);
            // Only items actually bound count. A prefetchSize of 3 adds at most three tasks, and 0
            // or less still adds one before the break.
            prefetchSize--;
            if (prefetchSize <= 0) {
                break;
            }
        }
        // A new context is built and started even when no task was bound, and the previous context
        // is not stopped. The false argument starts the tasks in parallel rather than serially.
        downloadContext = taskBuilder.build();
        downloadContext.start(new TaskListener(), false);
        pendingTasks.addAll(Arrays.asList(downloadContext.getTasks()));
    }

    public File getCacheDirectory(@NonNull Context context) {
        // The external cache can be unavailable, so the internal cache is the fallback.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    //清理缓存
    public void trimCache() {
        // Keeps at most 10 entries. With 14 entries, the loop deletes files in listFiles order
        // until i reaches 4 and 14 - 4 <= 10. That order is the file system's listing order, not
        // age.
        if (cacheDir != null && cacheDir.isDirectory()) {
            String[] filenameList = cacheDir.list();
            int count = filenameList.length;

            if (count > 10) {
                File[] fileList = cacheDir.listFiles();
                int i = 0;
                for (File file : fileList) {
                    if (file.exists()) {
                        file.delete();
                    }
                    i++;
                    if (count - i <= 10) {
                        break;
                    }
                }
            }
        }
    }

    public void cancelTask(String url) {
        // Does nothing for an empty URL or when no task is pending.
        if (TextUtils.isEmpty(url) || pendingTasks == null || pendingTasks.size() == 0) {
            return;
        }
        // The URL is not normalized here, so callers must pass the form used when the task was
        // built. Matching relies on DownloadTask.equals against a task built from the same URL
        // and file name.
        String fileName = getFileName(url);
        DownloadTask task = new DownloadTask.Builder(url, cacheDir)
                .setFilename(fileName)
                .build();
        // The iterator is used so that matching entries can be removed during the loop.
        for (Iterator<DownloadTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
            DownloadTask pendingTask = iterator.next();
            if (pendingTask.equals(task)) {
                task.cancel();
                iterator.remove();
            }
        }
    }

    public void stop() {
        // Only the latest context is stopped. Contexts from earlier prefetch calls are not reached
        // from here.
        if (downloadContext != null) {
            downloadContext.stop();
        }
    }

    /**
     * An inner class so it can update the manager's task collections. Only start and end events
     * are acted on, and the other callbacks are empty.
     */
    class TaskListener extends DownloadListener4 {

        private TaskListener() {
        }

        @Override
        public void taskStart(@NonNull DownloadTask task) {
            Log.d("ShortDownloadManager", " task Start " + task.getFilename());
        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model helper) {
            Log.d("ShortDownloadManager", " task End " + task.getFilename() + "\t " + cause +
                    "\t exception " + realCause);
            if (cause == EndCause.COMPLETED) {
                completedTasks.put(task.getUrl(), task);
            }
            // Only these three causes drop the task from pendingTasks. Other end causes leave the
            // task in the list.
            if (cause == EndCause.COMPLETED || cause == EndCause.CANCELED || cause == EndCause.ERROR) {
                for (Iterator<DownloadTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
                    DownloadTask pendingTask = iterator.next();
                    if (pendingTask.equals(task)) {
                        iterator.remove();
                    }
                }
            }
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode,
                      @NonNull Map<String, List<String>> responseHeaderFields) {

        }

        @Override
        public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model helper) {

        }

        @Override
        public void progressBlock(DownloadTask task, int blockIndex, long currentOffset) {

        }

        @Override
        public void progress(DownloadTask task, long currentOffset) {

        }

        @Override
        public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {

        }
    }

}
