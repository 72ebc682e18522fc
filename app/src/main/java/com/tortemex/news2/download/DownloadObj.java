package com.tortemex.news2.download;

import java.io.Serializable;

/**
 * What DownloadUtils stores for one download in its config file ("info_" plus the url hash,
 * next to the downloaded file): the download and the directory it lives in.
 */
public class DownloadObj implements Serializable {

    private static final long serialVersionUID = 2861170338569020341L;

    /**
     * The directory of the downloaded file and of the config file.
     */
    public String filePath;

    private DownloadInfo info;

    /**
     * Takes the download to store; returns this object.
     */
    public DownloadObj buildDownloadObj(DownloadInfo download) {
        this.info = download;
        this.filePath = download == null ? null : download.getFilePath();
        return this;
    }

    /**
     * The stored download.
     */
    public DownloadInfo buildDownloadInfo() {
        return info;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return info == null ? "" : info.getFileName();
    }

    public String getConfigName() {
        return info == null ? "" : info.getConfigName();
    }

    public String getFlag() {
        return info == null ? null : info.getFlag();
    }
}
