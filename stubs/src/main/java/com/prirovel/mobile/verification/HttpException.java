// Stand-in for the phone-verification SDK's HTTP error: the server answered with an error status
// (statusCode) and, in its body, the SDK's error code (errorCode).
package com.prirovel.mobile.verification;

public class HttpException extends Exception {
    public final int statusCode;
    public final int errorCode;

    public HttpException(int statusCode, int errorCode, String message) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }
}
