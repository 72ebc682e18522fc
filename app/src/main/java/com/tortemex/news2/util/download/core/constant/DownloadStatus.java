package com.tortemex.news2.util.download.core.constant;

/**
 * 下载任务状态枚举
 */
public enum DownloadStatus {
    //下载中
    DOWNLOAD_STATUS_DOWNLOADING,
    //等待下载
    DOWNLOAD_STATUS_WAITTING,
    //已取消下载
    DOWNLOAD_STATUS_CANCEL,
    //下载失败
    DOWNLOAD_STATUS_ERROR,
    //下载完成
    DOWNLOAD_STATUS_COMPLETED,
    //暂停
    DOWNLOAD_STATUS_PAUSE,
    //上次暂停
    DOWNLOAD_STATUS_PAUSE_FROM_LAST,
    //下载完成文件丢失
    DOWNLOAD_STATUS_COMPLETED_FILE_IS_DEL
}
