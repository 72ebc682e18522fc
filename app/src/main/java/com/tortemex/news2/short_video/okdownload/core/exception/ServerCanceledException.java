/*
 * IOException recording an unhandled response code; the message combines the code and current
 * offset, but only the code is kept for getResponseCode.
 */
package com.tortemex.news2.short_video.okdownload.core.exception;

import java.io.IOException;

public class ServerCanceledException extends IOException {

    private final int responseCode;

    public ServerCanceledException(int responseCode, long currentOffset) {
        super("Response code can't handled on internal " + responseCode + " with current offset "
                + currentOffset);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
