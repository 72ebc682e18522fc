/*
 * Unchecked exception for media player failures, built with or without a message.
 */
package com.tortemex.news2.util.customexception;

/**
 * Media Player Exception
 */
public class MediaPlayerException extends RuntimeException {

    public MediaPlayerException() {
        super();
    }

    public MediaPlayerException(String msg) {
        super(msg);
    }
}
