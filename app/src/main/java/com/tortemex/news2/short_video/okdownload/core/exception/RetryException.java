/*
 * IOException subtype that forwards a caller-supplied message unchanged to IOException.
 */
package com.tortemex.news2.short_video.okdownload.core.exception;

import java.io.IOException;

public class RetryException extends IOException {

    public RetryException(String message) {
        super(message);
    }
}
