/*
 * Serializable state for one block of a file uploaded in pieces: the block id, the source file
 * path, the total block count, this block's index, a finished flag and a retry counter. Fields
 * change only through setters, and no setter checks its input. Keeping blockIndex consistent with
 * blockCount and bounding retryNum is left to the caller.
 */
package com.tortemex.news2.bean;

import java.io.Serializable;

public class FileBlockUploadBean implements Serializable {

    /**
     * Changing this value makes previously serialized block records fail to deserialize.
     */
    private static final long serialVersionUID = 8756656987441414923L;

    private String blockId;

    private String filePath;

    private int blockCount;

    private int blockIndex;

    /**
     * Stays false until setUploadFinished(true) is called. The explicit initializer matches the
     * Java default.
     */
    private boolean isUploadFinished = false;

    /**
     * Starts at 0. Nothing in this class increments it, so callers must call setRetryNum to count
     * retries.
     */
    private int retryNum;

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public void setBlockIndex(int blockIndex) {
        this.blockIndex = blockIndex;
    }

    public boolean isUploadFinished() {
        return isUploadFinished;
    }

    public void setUploadFinished(boolean uploadFinished) {
        isUploadFinished = uploadFinished;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }
}
