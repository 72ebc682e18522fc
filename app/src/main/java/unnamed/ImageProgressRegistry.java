package unnamed;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Download progress of pictures, by URL: a page that shows a progress bar for a picture registers
 * a listener under its URL, and the image client's interceptor reports the share of the body read
 * so far, 0 to 100, while the picture downloads.
 */
public final class ImageProgressRegistry {

    public interface ProgressListener {
        /**
         * Called on the download thread each time the percentage grows.
         */
        void onProgress(int percent);
    }

    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<>();

    private ImageProgressRegistry() {
    }

    public static void addListener(String url, ProgressListener listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    /**
     * The interceptor for the image client; it wraps the bodies of the URLs that have a listener.
     */
    public static Interceptor createInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                String url = chain.request().url().toString();
                Response response = chain.proceed(chain.request());
                ResponseBody body = response.body();
                if (body == null || !LISTENERS.containsKey(url)) {
                    return response;
                }
                return response.newBuilder().body(new ProgressBody(url, body)).build();
            }
        };
    }

    private static final class ProgressBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private BufferedSource source;

        ProgressBody(String url, ResponseBody body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    private long read;
                    private int lastPercent = -1;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        long total = body.contentLength();
                        if (count != -1) {
                            read += count;
                        }
                        // Without a known length nothing can be told until the end.
                        int percent = count == -1 ? 100 : total > 0 ? (int) (read * 100 / total) : -1;
                        ProgressListener listener = LISTENERS.get(url);
                        if (listener != null && percent > lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(Math.min(percent, 100));
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
