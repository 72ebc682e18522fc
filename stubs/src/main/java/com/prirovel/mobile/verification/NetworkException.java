// Stand-in for the phone-verification SDK's network error: a request reached no server.
package com.prirovel.mobile.verification;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
