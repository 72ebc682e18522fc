package com.tortemex.news2.commons.upgrade;

/**
 * Thrown by an UpgradeParser when the answer of an upgrade check cannot be read.
 */
public class HandlerException extends Exception {

    private static final long serialVersionUID = 4409822106452031617L;

    public HandlerException(String message) {
        super(message);
    }

    public HandlerException(String message, Throwable cause) {
        super(message, cause);
    }
}
