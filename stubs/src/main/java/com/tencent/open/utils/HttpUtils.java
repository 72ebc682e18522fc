// Stand-in for the QQ open SDK's HTTP helper: the two failures that its requests report.
package com.tencent.open.utils;

public class HttpUtils {

    /** A request answered with an HTTP status other than 200. */
    public static class HttpStatusException extends Exception {

        public HttpStatusException(String message) {
            super(message);
        }
    }

    /** A request made while no network is available. */
    public static class NetworkUnavailableException extends Exception {

        public NetworkUnavailableException(String message) {
            super(message);
        }
    }
}
