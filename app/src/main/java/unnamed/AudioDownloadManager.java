package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the audio of a zhizhi album through the app's download service (DownloadManager). The
 * downloads are audio downloads like the FM ones, marked as zhizhi (status flag "1", source key
 * "zz_" + program id) so the FM offline list leaves them out and the zhizhi pages find them. Each
 * download is known by the item's url; its progress reaches the AudioCacheListener on the main
 * thread. Cache states (getCacheState): 0 none, 1 waiting or downloading, 2 downloaded, 3 failed,
 * 4 paused.
 */
public class AudioDownloadManager {

    private final String programId;
    private final AudioCacheListener cacheListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Added and not started yet. */
    private final List<DownloadInfo> pendingTasks = new ArrayList<>();
    /** Started and not finished yet, by url. */
    private final List<String> runningUrls = new ArrayList<>();

    public AudioDownloadManager(Context context, String programId, AudioCacheListener cacheListener) {
        this.programId = programId;
        this.cacheListener = cacheListener;
    }

    /**
     * Queues the item's download; startTasks starts what is queued.
     */
    public void addTask(AudioItem item, AlbumDetailInfo album) {
        if (item == null || TextUtils.isEmpty(item.getVideoUrl())) {
            return;
        }
        String url = item.getVideoUrl();
        for (DownloadInfo pending : pendingTasks) {
            if (url.equals(pending.getUrl())) {
                return;
            }
        }
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setType(url);
        info.setFlag("audio");
        info.setFileType("audio");
        info.setStatusFlag("1");
        String pid = album != null ? album.getProgramId() : item.getProgramId();
        if (TextUtils.isEmpty(pid)) {
            pid = programId;
        }
        info.setSourceKey("zz_" + pid);
        info.setProgramId(pid);
        info.setResourceId(item.getResourceId());
        info.setTaskId(item.getId());
        info.setTitle(item.getTitle());
        info.setDuration(item.getDuration());
        info.setShareUrl(item.getShareUrl());
        info.setImageUrl(item.getPosterUrl());
        info.setCreateTime(item.getUpdateTime());
        if (album != null) {
            info.setProgramName(album.getTitle());
            info.setProgramThumbnail(album.getHostPoster());
            info.setProgramContent(album.getDescription());
            info.setAuthor(album.getHost());
            info.setCoverUrl(album.getPosterUrl());
        }
        pendingTasks.add(info);
    }

    public void startTasks() {
        for (final DownloadInfo info : pendingTasks) {
            final String url = info.getUrl();
            if (!runningUrls.contains(url)) {
                runningUrls.add(url);
            }
            info.setDownloadListener(new DownloadListener2() {
                private boolean started;

                @Override
                public void onDownloadInfo(final DownloadInfo download) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            started = report(download, url, started);
                        }
                    });
                }
            });
            DownloadManager.getInstance().start(info);
        }
        pendingTasks.clear();
    }

    /**
     * Tells the listener what the download reached; returns whether it has started.
     */
    private boolean report(DownloadInfo download, String url, boolean started) {
        if (cacheListener == null) {
            return started;
        }
        int state = download.getState();
        cacheListener.onStateChanged(true, state);
        if (download.isFinished()) {
            cacheListener.onCacheComplete(url);
        } else if (download.isError()) {
            runningUrls.remove(url);
            cacheListener.onCacheFailed(url);
        } else if (download.isDownloading()) {
            if (!started) {
                cacheListener.onCacheStart(url);
            }
            long total = download.getTotalSize();
            if (total > 0) {
                cacheListener.onProgress((int) (download.getDownloadSize() * 100 / total));
            }
            return true;
        }
        return started;
    }

    /**
     * The page has shown the download of url as done: it no longer counts as running.
     */
    public void markCompleted(String url) {
        runningUrls.remove(url);
    }

    /**
     * Downloads queued or running.
     */
    public int getTaskCount() {
        return pendingTasks.size() + runningUrls.size();
    }

    public void pause(DownloadInfo info) {
        DownloadManager.getInstance().pause(info);
    }

    public void resume(DownloadInfo info) {
        DownloadManager.getInstance().resume(info);
    }

    /**
     * The stored download of url, or null.
     */
    public static DownloadInfo getDownloadInfo(String url) {
        return DownloadManager.getInstance().findDownload(url);
    }

    public static int getCacheState(AudioItem item) {
        DownloadInfo info = item == null ? null : getDownloadInfo(item.getVideoUrl());
        if (info == null) {
            return 0;
        }
        int state = info.getState();
        if (state == DownloadTask.Status.STATE_INIT.ordinal() || state == DownloadTask.Status.STATE_DOWNLOADING.ordinal()) {
            return 1;
        } else if (state == DownloadTask.Status.STATE_FINISH.ordinal()) {
            return info.isFileExist() ? 2 : 0;
        } else if (state == DownloadTask.Status.STATE_EXCEPTION.ordinal()) {
            return 3;
        } else if (state == DownloadTask.Status.STATE_PAUSE.ordinal()) {
            return 4;
        }
        return 0;
    }

    /**
     * The album a downloaded item belongs to, as addTask stored it.
     */
    public static AlbumDetailInfo toAlbumDetailInfo(DownloadInfo info) {
        JsonObject json = new JsonObject();
        json.addProperty("programId", info.getProgramId());
        json.addProperty("title", info.getProgramName());
        json.addProperty("host", info.getAuthor());
        json.addProperty("hostPoster", info.getProgramThumbnail());
        json.addProperty("posterUrl", info.getCoverUrl());
        json.addProperty("description", info.getProgramContent());
        return new Gson().fromJson(json, AlbumDetailInfo.class);
    }

    /**
     * The downloaded items as a play list: bought (they were cached) and marked cached.
     */
    public static ArrayList<AudioItem> toAudioItems(List<DownloadInfo> infos) {
        ArrayList<AudioItem> items = new ArrayList<>();
        if (infos == null) {
            return items;
        }
        Gson gson = new Gson();
        for (DownloadInfo info : infos) {
            JsonObject json = new JsonObject();
            json.addProperty("id", info.getAudioId());
            json.addProperty("resourceId", info.getResourceId());
            json.addProperty("programId", info.getProgramId());
            json.addProperty("albumName", info.getProgramName());
            json.addProperty("title", info.getTitle());
            json.addProperty("duration", info.getDuration());
            json.addProperty("updateTime", info.getCreateTime());
            json.addProperty("shareUrl", info.getShareUrl());
            json.addProperty("videoUrl", info.getUrl());
            json.addProperty("posterUrl", info.getImage());
            json.addProperty("isBuy", 1);
            json.addProperty("cached", info.isFinished());
            items.add(gson.fromJson(json, AudioItem.class));
        }
        return items;
    }
}
