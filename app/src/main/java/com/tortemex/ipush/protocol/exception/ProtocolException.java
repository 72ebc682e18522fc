package com.tortemex.ipush.protocol.exception;

/**
 * A push message that cannot be encoded or decoded: a field out of range, a truncated buffer or
 * an unknown message type.
 */
public class ProtocolException extends Exception {

    public ProtocolException(String message) {
        super(message);
    }
}
