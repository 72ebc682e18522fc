package com.tortemex.news2.short_video.okdownload.core.cause;

/**
 * Why a task ended; every value except COMPLETED means the file did not finish downloading.
 */
public enum EndCause {
    /**
     * The task has completed.
     */
    COMPLETED,

    /**
     * When download occur any error will cause this end cause.
     */
    ERROR,

    /**
     * The task is canceled.
     */
    CANCELED,

    /**
     * The file of the task is busy.
     */
    FILE_BUSY,

    /**
     * There is another task which has same save path and filename, so the task can't work yet.
     */
    SAME_TASK_BUSY,

    /**
     * Pre-allocation failed.
     */
    PRE_ALLOCATE_FAILED
}
