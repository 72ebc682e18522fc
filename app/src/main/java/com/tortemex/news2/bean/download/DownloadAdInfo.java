/*
 * Serializable record of one ad download: the address to fetch it from, the file name to save it
 * as, the ad id and ad type it belongs to, and whether the saved file is an archive to unpack. It
 * holds no logic, and callers fill and read it through its setters and getters.
 */
package com.tortemex.news2.bean.download;

import java.io.Serializable;

/*
* ad下载用的广告信息
*
* */
public class DownloadAdInfo implements Serializable {
    /**
     * A fixed serial version keeps Java deserialization from rejecting stored instances when the
     * class is recompiled and the default hash would change.
     */
    private static final long serialVersionUID = 4907706039892750655L;
    private String downloadUrl;//下载链接
    private String fileName;//保存文件名字
    private String adId;//广告id
    private boolean needUnzip;//是否是解压的文件包

    /**
     * The ad type string is passed through as given, and nothing here checks its value.
     */
    private String adType;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public boolean isNeedUnzip() {
        return needUnzip;
    }

    public void setNeedUnzip(boolean needUnzip) {
        this.needUnzip = needUnzip;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
