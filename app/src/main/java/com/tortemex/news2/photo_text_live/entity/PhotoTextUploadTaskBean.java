package com.tortemex.news2.photo_text_live.entity;

import java.io.Serializable;

/**
 * An upload of the photo-text live: the file, its id and the retries made.
 */
public class PhotoTextUploadTaskBean implements Serializable {

    private static final long serialVersionUID = 2802112281574785431L;

    private String filePath;
    private String fileId;
    private int retryCount;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
