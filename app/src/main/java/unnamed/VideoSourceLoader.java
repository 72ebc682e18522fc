package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Finds the address a video source really plays from: the source's url is asked (HEAD) and
 * followed through its redirects, one load at a time on a background thread; the listener hears
 * the final address on the main thread (the source itself when it does not answer with another
 * one). release() drops a load still running.
 */
public class VideoSourceLoader {

    private static final String TAG = "VideoSourceLoader";
    private static final int MAX_REDIRECTS = 5;
    private static final int TIMEOUT_MS = 10000;

    private static VideoSourceLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Thread loadThread;
    /**
     * the load whose answer is awaited
     */
    private Object currentLoad;
    private PlaybackEventListener listener;

    public static synchronized VideoSourceLoader getInstance() {
        if (instance == null) {
            instance = new VideoSourceLoader();
        }
        return instance;
    }

    public synchronized void loadUrl(final String sourceUrl, PlaybackEventListener listener) {
        release();
        this.listener = listener;
        final Object token = new Object();
        currentLoad = token;
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = resolve(sourceUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(token, url);
                    }
                });
            }
        }, TAG);
        loadThread.start();
    }

    private synchronized void deliver(Object token, String url) {
        if (token != currentLoad) {
            return;
        }
        PlaybackEventListener target = listener;
        currentLoad = null;
        loadThread = null;
        listener = null;
        if (target != null) {
            target.onUrlLoaded(url);
        }
    }

    private static String resolve(String sourceUrl) {
        String url = sourceUrl;
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        for (int i = 0; i < MAX_REDIRECTS; i++) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                if (code >= 300 && code < 400 && location != null) {
                    url = new URL(new URL(url), location).toString();
                } else {
                    return url;
                }
            } catch (IOException e) {
                Log.w(TAG, "cannot reach " + url, e);
                return url;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return url;
    }

    /**
     * Drops the load still running: its listener hears nothing.
     */
    public synchronized void release() {
        listener = null;
        currentLoad = null;
        if (loadThread != null) {
            loadThread.interrupt();
            loadThread = null;
        }
    }
}
