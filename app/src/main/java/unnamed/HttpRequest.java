package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Form POSTs of the user-credit requests: the parameters go to the URL as a form, the answer is
 * parsed by the given parser and handed to the listener on the main thread.
 */
public class HttpRequest {

    /**
     * The parsed answer, or a failure (with whatever could be parsed, possibly null).
     */
    public interface ResponseListener<T> {
        void onSuccess(T response);

        void onFailure(T error);
    }

    /**
     * What a credit request tells its caller: success, the credit was given, or failure.
     */
    public interface RequestCallback<T> {
        void onSuccess(T response);

        void onFailure(T response);

        void onCredited(T response);
    }

    public static class PostRequest<T> {

        private static final Handler MAIN = new Handler(Looper.getMainLooper());

        private final Map<String, String> params;
        private final ContentParser<T> parser;
        private final ResponseListener<T> listener;
        private final String url;

        public PostRequest(Map<String, String> params, ContentParser<T> parser, ResponseListener<T> listener, String url) {
            this.params = params;
            this.parser = parser;
            this.listener = listener;
            this.url = url;
        }

        /**
         * Sends the request in the background.
         */
        public void execute() {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            Request request = new Request.Builder().url(url).post(form.build()).build();
            HttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(null, false);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    T result = null;
                    boolean ok = false;
                    ResponseBody body = response.body();
                    try {
                        if (response.isSuccessful() && body != null) {
                            result = parser.parse(body.string());
                            ok = result != null;
                        }
                    } catch (Exception e) {
                        ok = false;
                    } finally {
                        IoUtils.closeQuietly(response);
                    }
                    deliver(result, ok);
                }
            });
        }

        private void deliver(final T result, final boolean ok) {
            if (listener == null) {
                return;
            }
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        listener.onSuccess(result);
                    } else {
                        listener.onFailure(result);
                    }
                }
            });
        }
    }
}
