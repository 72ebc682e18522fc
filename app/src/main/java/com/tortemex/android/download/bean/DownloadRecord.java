package com.tortemex.android.download.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The download of one game: what is fetched from where to where, its state and progress in bytes.
 */
public class DownloadRecord implements Parcelable {

    public int id;
    public String gameId;
    public String name;
    public String gameName;
    public String packageName;
    public String url;
    public String downloadUrl;
    public String iconUrl;
    public String filePath;
    public String recomId;
    public String extras;
    public int status;
    public int state;
    public long createTime;
    public long timestamp;
    public long totalSize;
    public long downloadedSize;
    public long totalLength;
    public long downloadedLength;
    public long speed;

    public DownloadRecord() {
    }

    protected DownloadRecord(Parcel in) {
        id = in.readInt();
        gameId = in.readString();
        name = in.readString();
        gameName = in.readString();
        packageName = in.readString();
        url = in.readString();
        downloadUrl = in.readString();
        iconUrl = in.readString();
        filePath = in.readString();
        recomId = in.readString();
        extras = in.readString();
        status = in.readInt();
        state = in.readInt();
        createTime = in.readLong();
        timestamp = in.readLong();
        totalSize = in.readLong();
        downloadedSize = in.readLong();
        totalLength = in.readLong();
        downloadedLength = in.readLong();
        speed = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(gameId);
        dest.writeString(name);
        dest.writeString(gameName);
        dest.writeString(packageName);
        dest.writeString(url);
        dest.writeString(downloadUrl);
        dest.writeString(iconUrl);
        dest.writeString(filePath);
        dest.writeString(recomId);
        dest.writeString(extras);
        dest.writeInt(status);
        dest.writeInt(state);
        dest.writeLong(createTime);
        dest.writeLong(timestamp);
        dest.writeLong(totalSize);
        dest.writeLong(downloadedSize);
        dest.writeLong(totalLength);
        dest.writeLong(downloadedLength);
        dest.writeLong(speed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DownloadRecord> CREATOR = new Creator<DownloadRecord>() {
        @Override
        public DownloadRecord createFromParcel(Parcel in) {
            return new DownloadRecord(in);
        }

        @Override
        public DownloadRecord[] newArray(int size) {
            return new DownloadRecord[size];
        }
    };
}
