/*
 * Holds one process-wide OkHttpClient and offers thin GET and POST helpers over it. The private
 * constructor builds the client once: 10-second timeouts, TLS settings from SslConfigs, an
 * interceptor that replaces User-Agent, an optional interceptor that redirects *.example hosts to
 * the server named by the news2.server system property, and an optional event listener for log
 * reporting. Every helper first rejects non-http(s) URLs, then either executes the call and
 * returns the Response, or null on rejection or a caught failure, or enqueues it with
 * EMPTY_CALLBACK standing in for a null callback.
 */
package unnamed;

import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.tortemex.news2.util.logreport.HttpEventListener;
import com.tortemex.news2.util.logreport.HttpReportLogUtil;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@NBSInstrumented
public class HttpClientManager {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private OkHttpClient client;
    private static volatile HttpClientManager instance = null;

    /**
     * Stands in for a missing callback so fire-and-forget requests can still be enqueued; results
     * are ignored.
     */
    public static Callback EMPTY_CALLBACK = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

        }

        @Override
        public void onResponse(Call call, Response response) {

        }
    };

    /**
     * Synchronized and also double-checked under the class lock, so the constructor runs at most
     * once and every caller shares one client.
     */
    public static synchronized HttpClientManager getInstance() {
        if (instance == null) {

            synchronized (HttpClientManager.class) {
                if (instance == null)
                    instance = new HttpClientManager();
            }

        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
    private HttpClientManager() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(10000, TimeUnit.MILLISECONDS);

        SslConfigs.SslConfig sslConfig = SslConfigs.create();
        builder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager);
        builder.hostnameVerifier(sslConfig.hostnameVerifier);

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request originalRequest = chain.request();
                // Removing before adding leaves exactly one User-Agent value, taken from
                // DeviceUtil2, whatever the caller set.
                Request.Builder builder = originalRequest.newBuilder().removeHeader("User-Agent");
                Request authorised = builder.addHeader("User-Agent",
                        DeviceUtil2.getUserAgent()).build();
                return chain.proceed(authorised);
            }
        });
        // The setting for running on this machine (news2.server, see localUrl).
        final HttpUrl localServer = HttpUrl.parse(System.getProperty("news2.server", ""));
        // The property is read once here; if it does not parse as a URL, the rewrite interceptor
        // is never installed, even if the property is set later, while localUrl rereads it on
        // every call.
        if (localServer != null) {
            // Added after the User-Agent interceptor, so it runs second and sees the replaced
            // header.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    HttpUrl url = request.url();
                    HttpUrl local = localUrl(url);
                    // localUrl returns the same instance when it does not rewrite, so this
                    // identity check avoids rebuilding unchanged requests.
                    if (local != url) {
                        request = request.newBuilder().url(local).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        configureEventListener(builder);
        // The client comes from the instrumentation helper's builderInit instead of
        // builder.build(), so every setting must be applied to builder before this call.
        client = NBSOkHttp3Instrumentation.builderInit(builder);
    }

    /**
     * The setting for running on this machine: with the system property news2.server set (such
     * as http://127.0.0.1:8099), requests to the app's own hosts (*.example) go to that server,
     * their host as the first path segment: https://api.news.example/channel?x=1 is asked as
     * http://127.0.0.1:8099/api.news.example/channel?x=1 (stubs/ LocalNewsServer answers it).
     * Any other URL, or every URL without the setting, is returned as it is.
     */
    public static HttpUrl localUrl(HttpUrl url) {
        HttpUrl localServer = HttpUrl.parse(System.getProperty("news2.server", ""));
        // Any host not ending in ".example" gets back the very same object, which the
        // interceptor's identity check depends on.
        if (localServer == null || !url.host().endsWith(".example")) {
            return url;
        }
        // encodedPath starts with "/", so substring(1) drops it and the remaining segments follow
        // the host segment; the query is copied still encoded.
        return localServer.newBuilder().addPathSegment(url.host())
                .addEncodedPathSegments(url.encodedPath().substring(1))
                .encodedQuery(url.encodedQuery()).build();
    }

    /**
     * localUrl for the clients that do not go through this OkHttpClient: the URL string to open
     * instead of url (url itself when it is not rewritten, or is no http(s) URL).
     */
    public static String localUrl(String url) {
        // A null or unparsable string is returned unchanged, as is any URL localUrl leaves alone.
        HttpUrl parsed = url != null ? HttpUrl.parse(url) : null;
        HttpUrl local = parsed != null ? localUrl(parsed) : null;
        return local != null && local != parsed ? local.toString() : url;
    }

    private void configureEventListener(OkHttpClient.Builder builder) {
        // The flags are read once, at construction, so enabling reporting later does not attach
        // the listener to this client.
        if (HttpReportLogUtil.instance.isReportNetErrorLog() || HttpReportLogUtil.instance.shouldReport()) {
            builder.eventListenerFactory(HttpEventListener.FACTORY);
        }
    }

    public Response getSync(@NonNull String url) {
        // Null means either a rejected URL or an exception during the call; a returned Response is
        // open and must be closed by the caller.
        if (URLUtil.isNetworkUrl(url) == false) return null;
        Response result = null;
        try {
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);
            result = call.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void getAsync(@NonNull String url) {
        getAsync(url, null);
    }

    public void getAsync(@NonNull String url, Callback callback) {
        if (URLUtil.isNetworkUrl(url) == false) return;
        try {
            Request request = new Request.Builder().url(url).build();

            Call call = client.newCall(request);
            // Exceptions while building the request are only printed; network failures go to the
            // callback's onFailure.
            call.enqueue(callback == null ? EMPTY_CALLBACK : callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postAsync(@NonNull String url, String content) {
        postAsync(url, content, FORM_MEDIA_TYPE, null);
    }

    public void postAsync(@NonNull String url, String content, MediaType mediaType, Callback callback) {
        // A null content drops the request silently; mediaType goes straight to
        // RequestBody.create.
        if (URLUtil.isNetworkUrl(url) == false || content == null) return;
        try {
            RequestBody body = RequestBody.create(mediaType, content);
            Request request = new Request.Builder().url(url).post(body).build();
            Call call = client.newCall(request);
            call.enqueue(callback == null ? EMPTY_CALLBACK : callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Response postSync(@NonNull String url, Map<String, String> map) {
        // Only IOException is caught here, so other exceptions from building or executing reach
        // the caller; null is returned for a rejected URL, a null map or an I/O failure.
        if (URLUtil.isNetworkUrl(url) == false || map == null) return null;
        Response response = null;
        try {
            Request request = buildFormRequest(url, map);
            Call call = client.newCall(request);
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public void postFormAsync(@NonNull String url, Map<String, String> map, Callback callback) {
        if (URLUtil.isNetworkUrl(url) == false || map == null) return;
        try {
            Request request = buildFormRequest(url, map);
            Call call = client.newCall(request);
            call.enqueue(callback == null ? EMPTY_CALLBACK : callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Request buildFormRequest(@NonNull String url, Map<String, String> map) {
        FormBody.Builder builder =  new FormBody.Builder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Entries with a null key or value are skipped, and a null map yields an empty
                // form body.
                if (entry == null || entry.getKey() == null || entry.getValue() == null) continue;
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        FormBody body = builder.build();
        return new Request.Builder().url(url).post(body).build();
    }

}
