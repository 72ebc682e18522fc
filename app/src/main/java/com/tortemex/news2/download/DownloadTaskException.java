/*
 * A checked exception for download tasks that carries an integer code with its message. The
 * constructors that take a Throwable record it as the cause, and getException returns the code as
 * it was given.
 */
package com.tortemex.news2.download;

public class DownloadTaskException extends Exception {
    private int exception;

    public DownloadTaskException(int exception, String detailMessage) {
        super(detailMessage);
        this.exception = exception;
    }

    public DownloadTaskException(int exception, Throwable throwable) {
        this(exception, throwable.getMessage());
        initCause(throwable);
    }

    public DownloadTaskException(int exception, String detailMessage, Throwable throwable) {
        this(exception, detailMessage);
        initCause(throwable);
    }

    public int getException() {
        return exception;
    }
}
