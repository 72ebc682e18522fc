/*
 * Stand-in for android.net.http.AndroidHttpClient, a platform class that lives in the legacy
 * Apache HTTP library the Android SDK no longer ships (org.apache.http.legacy, served by no
 * registry). Only what the app calls: newInstance(userAgent), an Apache HttpClient that sends
 * the given user agent (the served httpclient library does the work).
 */
package android.net.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

@SuppressWarnings("deprecation")
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient() {
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }
}
