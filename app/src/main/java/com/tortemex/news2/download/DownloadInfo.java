package com.tortemex.news2.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import unnamed.DownloadCallback2;
import unnamed.DownloadListener2;
import unnamed.DownloadManager;
import unnamed.DownloadUtils;

/**
 * One download (an FM audio, a video or a file): what it downloads (url) to where (filePath and
 * the file name derived from the url), its progress and state (a DownloadTask.Status ordinal),
 * and what the lists show about it. It travels to the download service as a Parcelable and is
 * stored by DownloadObj. The service reports changes through getCallback(), which copies the new
 * state into this object and tells the listeners.
 */
public class DownloadInfo implements Parcelable, Serializable, Comparable<DownloadInfo> {

    private static final long serialVersionUID = -8630120571243715290L;

    private String url;
    private String downloadUrl;
    private String key;
    private String filePath;
    private String flag;
    private String fileType;
    private String type;
    private String category;
    private String title;
    private String thumbnail;
    private String imageUrl;
    private String posterUrl;
    private String resourceId;
    private String duration;
    private String createTime;
    private String shareUrl;
    private String programId;
    private String programName;
    private String programThumbnail;
    private String programContent;
    private String programSubscribeNum;
    private String programDescription;
    private String programSubscribedCount;
    private String statusFlag;
    private String sourceKey;
    private String date;
    private String tag;
    private String channel;
    private String source;
    private String author;
    private String summary;
    private String coverUrl;
    private String taskId;
    private int state = DownloadTask.Status.STATE_INIT.ordinal();
    private long totalSize;
    private long downloadSize;
    private long addTime = System.currentTimeMillis();

    private transient DownloadTask task;
    private transient DownloadCallback2 callback;
    private transient DownloadListener2 listener;
    private transient DownloadLintener changeListener;

    public DownloadInfo() {
    }

    protected DownloadInfo(Parcel in) {
        url = in.readString();
        downloadUrl = in.readString();
        key = in.readString();
        filePath = in.readString();
        flag = in.readString();
        fileType = in.readString();
        type = in.readString();
        category = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        imageUrl = in.readString();
        posterUrl = in.readString();
        resourceId = in.readString();
        duration = in.readString();
        createTime = in.readString();
        shareUrl = in.readString();
        programId = in.readString();
        programName = in.readString();
        programThumbnail = in.readString();
        programContent = in.readString();
        programSubscribeNum = in.readString();
        programDescription = in.readString();
        programSubscribedCount = in.readString();
        statusFlag = in.readString();
        sourceKey = in.readString();
        date = in.readString();
        tag = in.readString();
        channel = in.readString();
        source = in.readString();
        author = in.readString();
        summary = in.readString();
        coverUrl = in.readString();
        taskId = in.readString();
        state = in.readInt();
        totalSize = in.readLong();
        downloadSize = in.readLong();
        addTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeString(key);
        dest.writeString(filePath);
        dest.writeString(flag);
        dest.writeString(fileType);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(imageUrl);
        dest.writeString(posterUrl);
        dest.writeString(resourceId);
        dest.writeString(duration);
        dest.writeString(createTime);
        dest.writeString(shareUrl);
        dest.writeString(programId);
        dest.writeString(programName);
        dest.writeString(programThumbnail);
        dest.writeString(programContent);
        dest.writeString(programSubscribeNum);
        dest.writeString(programDescription);
        dest.writeString(programSubscribedCount);
        dest.writeString(statusFlag);
        dest.writeString(sourceKey);
        dest.writeString(date);
        dest.writeString(tag);
        dest.writeString(channel);
        dest.writeString(source);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeString(coverUrl);
        dest.writeString(taskId);
        dest.writeInt(state);
        dest.writeLong(totalSize);
        dest.writeLong(downloadSize);
        dest.writeLong(addTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * Newest downloads first.
     */
    @Override
    public int compareTo(DownloadInfo other) {
        return Long.compare(other.addTime, addTime);
    }

    /**
     * Makes the download ready to start: waiting, in the storage directory when it has no
     * directory yet.
     */
    public void prepare() {
        if (TextUtils.isEmpty(filePath)) {
            File dir = DownloadManager.getStorageDir();
            if (dir != null) {
                filePath = dir.getAbsolutePath();
            }
        }
        state = DownloadTask.Status.STATE_INIT.ordinal();
    }

    /**
     * A download that is not finished stops where it is.
     */
    public void pause() {
        if (!isFinished()) {
            state = DownloadTask.Status.STATE_PAUSE.ordinal();
        }
    }

    /**
     * A download left waiting or running by an earlier run of the app is paused; a finished one
     * whose file is gone starts again from nothing.
     */
    public void reset() {
        if (isDownloading() || isInit()) {
            state = DownloadTask.Status.STATE_PAUSE.ordinal();
        } else if (isFinished() && !isFileExist()) {
            downloadSize = 0;
            state = DownloadTask.Status.STATE_PAUSE.ordinal();
        }
    }

    /**
     * Takes state and progress from the stored config of this download.
     */
    public void refreshState() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadInfo stored = DownloadUtils.getDownloadInfo(url);
        if (stored != null) {
            copyProgressFrom(stored);
        }
    }

    private void copyProgressFrom(DownloadInfo other) {
        this.state = other.state;
        this.totalSize = other.totalSize;
        this.downloadSize = other.downloadSize;
        if (!TextUtils.isEmpty(other.filePath)) {
            this.filePath = other.filePath;
        }
    }

    /**
     * Tells the listeners of this download that it changed.
     */
    public void notifyListeners() {
        if (listener != null) {
            listener.onDownloadInfo(this);
        }
        if (changeListener != null) {
            changeListener.onChange(this);
        }
    }

    /**
     * The callback the download service reports to: each report updates this download and
     * reaches its listeners.
     */
    public DownloadCallback2 getCallback() {
        if (callback == null) {
            callback = new DownloadCallback2.CallbackStub() {
                @Override
                public void onUpdate(DownloadInfo info) {
                    if (info != null && info != DownloadInfo.this) {
                        copyProgressFrom(info);
                    }
                    notifyListeners();
                }
            };
        }
        return callback;
    }

    public void setCallback(DownloadCallback2 callback) {
        this.callback = callback;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setDownloadListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setDownloadListener(DownloadLintener listener) {
        this.changeListener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isInit() {
        return state == DownloadTask.Status.STATE_INIT.ordinal();
    }

    public boolean isWaiting() {
        return isInit();
    }

    public boolean isDownloading() {
        return state == DownloadTask.Status.STATE_DOWNLOADING.ordinal();
    }

    public boolean isPaused() {
        return state == DownloadTask.Status.STATE_PAUSE.ordinal();
    }

    public boolean isFinished() {
        return state == DownloadTask.Status.STATE_FINISH.ordinal();
    }

    public boolean isCompleted() {
        return isFinished();
    }

    public boolean isError() {
        return state == DownloadTask.Status.STATE_EXCEPTION.ordinal();
    }

    public boolean isFailed() {
        return isError();
    }

    public boolean isRemoved() {
        return state == DownloadTask.Status.STATE_DELETE.ordinal();
    }

    public boolean isDeleted() {
        return isRemoved();
    }

    /**
     * The downloaded file is in place.
     */
    public boolean isFileExist() {
        return !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(url) && new File(filePath, getFileName()).isFile();
    }

    /**
     * The name of the downloaded file, made from the url.
     */
    public String getFileName() {
        return TextUtils.isEmpty(url) ? "" : DownloadUtils.getFileName(url);
    }

    /**
     * The name of the file that stores this download's config, next to the file.
     */
    public String getConfigName() {
        return "info_" + (TextUtils.isEmpty(url) ? "" : DownloadUtils.getUrlHash(url));
    }

    public String getDebugInfo() {
        return "url=" + url + " state=" + state + " " + downloadSize + "/" + totalSize + " dir=" + filePath;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSize() {
        return totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public long getDownloadedSize() {
        return downloadSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownloadUrl() {
        return TextUtils.isEmpty(downloadUrl) ? url : downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSaveDir() {
        return filePath;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFileFlag() {
        return flag;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getMediaType() {
        return TextUtils.isEmpty(fileType) ? flag : fileType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImage() {
        return TextUtils.isEmpty(imageUrl) ? thumbnail : imageUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getAudioId() {
        return TextUtils.isEmpty(resourceId) ? taskId : resourceId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramThumbnail() {
        return programThumbnail;
    }

    public void setProgramThumbnail(String programThumbnail) {
        this.programThumbnail = programThumbnail;
    }

    public String getProgramContent() {
        return programContent;
    }

    public void setProgramContent(String programContent) {
        this.programContent = programContent;
    }

    public String getProgramSubscribeNum() {
        return programSubscribeNum;
    }

    public void setProgramSubscribeNum(String programSubscribeNum) {
        this.programSubscribeNum = programSubscribeNum;
    }

    public void setProgramDescription(String programDescription) {
        this.programDescription = programDescription;
    }

    public void setProgramSubscribedCount(String programSubscribedCount) {
        this.programSubscribedCount = programSubscribedCount;
    }

    public String getStatusFlag() {
        return statusFlag;
    }

    public void setStatusFlag(String statusFlag) {
        this.statusFlag = statusFlag;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getAuthor() {
        return author;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
