package com.tortemex.news2.short_video.okdownload.core.cause;

/**
 * Reasons why a connection can't be resumed.
 */
public enum ResumeFailedCause {

    /**
     * Local cache not match task or info.
     */
    INFO_DIRTY,

    /**
     * In local, the file that download output stream to has been deleted.
     */
    FILE_NOT_EXIST,

    /**
     * The output stream doesn't support resuming.
     */
    OUTPUT_STREAM_NOT_SUPPORT,

    /**
     * The {@code ETag} field on the response header has changed from the {@code ETag} on the local cache.
     */
    RESPONSE_ETAG_CHANGED,

    /**
     * {@code Precondition Failed} status from response for a http connection with {@code Range} header
     * fields.
     */
    RESPONSE_PRECONDITION_FAILED,

    /**
     * Response status code is {@code Created} but the range doesn't start from 0.
     */
    RESPONSE_CREATED_RANGE_NOT_FROM_0,

    /**
     * Response status code is {@code ResetContent} but the range doesn't start from 0.
     */
    RESPONSE_RESET_RANGE_NOT_FROM_0,

    /**
     * The content length doesn't match the local cache of info.
     */
    CONTENT_LENGTH_CHANGED,

}
