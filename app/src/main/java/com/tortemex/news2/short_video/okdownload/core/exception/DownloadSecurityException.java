/*
 * IOException subtype that only passes its caller's message to the superclass.
 */
package com.tortemex.news2.short_video.okdownload.core.exception;

import java.io.IOException;

public class DownloadSecurityException extends IOException {

    public DownloadSecurityException(String message) {
        super(message);
    }
}
