/*
 * Parcelable add-on for APK downloads, holding a notification flag, an auto-install flag, a popup
 * type string and two lists of report addresses. The Parcel constructor and writeToParcel must
 * agree field by field, in the same order, so CREATOR can rebuild an instance sent across
 * components.
 */
package com.tortemex.news2.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
* 下载apk类型的下载包信息
*
* */
public class DownloadApkInfo implements Parcelable {
    /**
     * Both flags default to true for the no-arg constructor, while the Parcel constructor
     * overwrites them with the values that were written.
     */
    private boolean needNotifycation=true;
    //判断下载完成后，是否自动安装
    private boolean needAutoInstall =true;

    //恢复app后需要弹窗的类型
    private String showType;
    //下载完成后需要上报的地址
    private ArrayList<String> downloadcompleteUrl;

    //异步下载的广告上报
    private ArrayList<String> async_download;


    public DownloadApkInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: two flag bytes, the show type, then the two
     * string lists. Adding a field means changing both methods at the same position.
     */
    protected DownloadApkInfo(Parcel in) {
        needNotifycation = in.readByte() != 0;
        needAutoInstall = in.readByte() != 0;
        showType = in.readString();
        // Mirrors writeStringList, so a list written as null comes back as null rather than empty.
        downloadcompleteUrl = in.createStringArrayList();
        async_download = in.createStringArrayList();
    }

    public static final Creator<DownloadApkInfo> CREATOR = new Creator<DownloadApkInfo>() {
        @Override
        public DownloadApkInfo createFromParcel(Parcel in) {
            return new DownloadApkInfo(in);
        }

        @Override
        public DownloadApkInfo[] newArray(int size) {
            return new DownloadApkInfo[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go in as one byte each, 1 for true and 0 for false, which the constructor turns
        // back into booleans with a non-zero test.
        dest.writeByte((byte) (needNotifycation ? 1 : 0));
        dest.writeByte((byte) (needAutoInstall ? 1 : 0));
        dest.writeString(showType);
        dest.writeStringList(downloadcompleteUrl);
        dest.writeStringList(async_download);
    }



    public boolean isNeedNotifycation() {
        return needNotifycation;
    }

    public void setNeedNotifycation(boolean needNotifycation) {
        this.needNotifycation = needNotifycation;
    }

    public boolean isNeedAutoInstall() {
        return needAutoInstall;
    }

    public void setNeedAutoInstall(boolean needAutoInstall) {
        this.needAutoInstall = needAutoInstall;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public ArrayList<String> getDownloadcompleteUrl() {
        return downloadcompleteUrl;
    }

    public void setDownloadcompleteUrl(ArrayList<String> downloadcompleteUrl) {
        this.downloadcompleteUrl = downloadcompleteUrl;
    }

    public ArrayList<String> getAsync_download() {
        return async_download;
    }

    public void setAsync_download(ArrayList<String> async_download) {
        this.async_download = async_download;
    }
}
