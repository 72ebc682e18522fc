package com.tortemex.news2.util.download.core.constant;

/**
 * 下载错误类型
 */
public enum DownloadError {
    //文件创建失败
    DOWNLOAD_ERROR_FILE_CANT_CREATE,
    //请求失败
    DOWNLOAD_ERROR_REQUEST_FAIL,
    //IO异常
    DOWNLOAD_ERROR_IO_EXCEPTION,
    //其他异常
    DOWNLOAD_ERROR_OTHER_EXCEPTION,
    //文件丢失
    DOWNLOAD_ERROR_FILE_IS_NOT_FOUND

}
