/*
 * Parcelable state of a single download task: source address, target folder and file name, byte
 * counts, progress, pause flag, type codes, result path and last-change time, plus optional APK
 * details. writeToParcel and the Parcel constructor serialize the same fields in the same order,
 * with the nested DownloadApkInfo written last, so the task can be rebuilt elsewhere through
 * CREATOR.
 */
package com.tortemex.news2.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 具体下载属性bean
 */

public class DownloadCoreBean implements Parcelable {
    private String url;//下载的地址
    private String saveDir;//文件保存至位置
    private String fileName;//当前保存的名字
    /**
     * totalSize, downloadSize and finishedPercent are stored independently, and nothing here keeps
     * them consistent with each other or derives one from the others.
     */
    private long totalSize;//下载总共大小
    private long downloadSize;//已下载部分大小
    private boolean isPauseByUser;//是否用户暂停
    private int type; //下载类型
    private int networkType;//网络状态
    private int finishedPercent;//下载进度
    private String finishedFilePath;//下载完成之后的文件路径
    private long lastChangedTime;//最近一次任务状态改变的时间

    /**
     * Optional APK details, which may be null when the download is not an APK.
     */
    private DownloadApkInfo downloadApkInfo;//apk类型信息附加

    /**
     * Sets only the type, address and file name. Every other field starts at 0, false or null
     * until a setter fills it.
     */
    public DownloadCoreBean(int type, String url, String fileName) {
        this.type = type;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * The read order must match writeToParcel exactly: three strings, two longs, a flag byte,
     * three ints, a string, a long, then the nested Parcelable. A mismatch shifts every later
     * field.
     */
    protected DownloadCoreBean(Parcel in) {
        url = in.readString();
        saveDir = in.readString();
        fileName = in.readString();
        totalSize = in.readLong();
        downloadSize = in.readLong();
        isPauseByUser = in.readByte() != 0;
        type = in.readInt();
        networkType = in.readInt();
        finishedPercent = in.readInt();
        finishedFilePath = in.readString();
        lastChangedTime = in.readLong();
        // Passes DownloadApkInfo's class loader so the nested CREATOR can be found. A null written
        // by writeParcelable comes back as null.
        downloadApkInfo = in.readParcelable(DownloadApkInfo.class.getClassLoader());
    }

    public static final Creator<DownloadCoreBean> CREATOR = new Creator<DownloadCoreBean>() {
        @Override
        public DownloadCoreBean createFromParcel(Parcel in) {
            return new DownloadCoreBean(in);
        }

        @Override
        public DownloadCoreBean[] newArray(int size) {
            return new DownloadCoreBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(saveDir);
        dest.writeString(fileName);
        dest.writeLong(totalSize);
        dest.writeLong(downloadSize);
        // The pause flag is stored as a byte, 1 for true and 0 for false, and the constructor
        // reads it back with a non-zero test.
        dest.writeByte((byte) (isPauseByUser ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(networkType);
        dest.writeInt(finishedPercent);
        dest.writeString(finishedFilePath);
        dest.writeLong(lastChangedTime);
        // The nested object goes last, and the caller's flags are passed through to it. A null
        // value is written as a null marker, so the constructor can restore null.
        dest.writeParcelable(downloadApkInfo, flags);
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public boolean isPauseByUser() {
        return isPauseByUser;
    }

    public void setPauseByUser(boolean isPauseByUser) {
        this.isPauseByUser = isPauseByUser;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getFinishedPercent() {
        return finishedPercent;
    }

    public void setFinishedPercent(int finishedPercent) {
        this.finishedPercent = finishedPercent;
    }

    public String getFinishedFilePath() {
        return finishedFilePath;
    }

    public void setFinishedFilePath(String finishedFilePath) {
        this.finishedFilePath = finishedFilePath;
    }

    public long getLastChangedTime() {
        return lastChangedTime;
    }

    public void setLastChangedTime(long lastChangedTime) {
        this.lastChangedTime = lastChangedTime;
    }

    public DownloadApkInfo getDownloadApkInfo() {
        return downloadApkInfo;
    }

    public void setDownloadApkInfo(DownloadApkInfo downloadApkInfo) {
        this.downloadApkInfo = downloadApkInfo;
    }
}
