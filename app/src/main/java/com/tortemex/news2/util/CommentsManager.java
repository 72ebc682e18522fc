package com.tortemex.news2.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.CommentsData;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.BeanRequest;
import unnamed.CommentPublishListener;
import unnamed.DeviceUtil2;
import unnamed.HttpClientManager;
import unnamed.LoadListener;
import unnamed.Md5Util;
import unnamed.ResponseCallback;

/**
 * The comments of an article: loads its comment pages, sends a comment or reply, and likes a
 * comment. Results come back on the main thread.
 */
public class CommentsManager {

    /**
     * Load type of a comment page that may come from the cache first.
     */
    private static final int TYPE_CACHE_FIRST = 258;
    /**
     * Load type of a comment page that comes from the network.
     */
    private static final int TYPE_NETWORK = 257;

    /**
     * The loaded comments of an article.
     */
    public interface CommentsCallback {
        void onLoaded(CommentsData data);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The user's place ("province city") sent with a comment; "" before a location is known.
     */
    public static String getLocation() {
        return DeviceUtil2.getLocationName();
    }

    /**
     * The key that signs a comment on the article with this title and comments URL.
     */
    public String getSkey(String title, String commentsUrl) {
        return Md5Util.md5((title == null ? "" : title) + (commentsUrl == null ? "" : commentsUrl));
    }

    /**
     * The URL of a page (from 1) of the comments of the article with this comments URL.
     */
    private static String buildListUrl(String commentsUrl, int page) {
        return Uri.parse(AppConfig.getComments).buildUpon()
                .appendQueryParameter("docUrl", commentsUrl == null ? "" : commentsUrl)
                .appendQueryParameter("p", String.valueOf(Math.max(page, 1)))
                .build().toString();
    }

    /**
     * Loads a page of comments; forceNetwork skips the cache.
     */
    public void loadComments(String commentsUrl, int page, LoadListener<CommentsData> listener, boolean forceNetwork) {
        if (TextUtils.isEmpty(commentsUrl)) {
            return;
        }
        IfengNewsApp.getBeanLoader().submit(new BeanRequest<>(buildListUrl(commentsUrl, page), listener,
                CommentsData.class, ApiUrls.commentsDataParser(), true,
                forceNetwork ? TYPE_NETWORK : TYPE_CACHE_FIRST));
    }

    /**
     * Loads a page of comments, from the cache when it has them.
     */
    public void loadComments(String commentsUrl, LoadListener<CommentsData> listener, int page) {
        loadComments(commentsUrl, page, listener, false);
    }

    /**
     * Loads the first page of comments and hands over the comments that came.
     */
    public void loadComments(String commentsUrl, final CommentsCallback callback) {
        loadComments(commentsUrl, 1, new LoadListener<CommentsData>() {
            @Override
            public void postExecut(BeanRequest<?, ?, CommentsData> request) {
            }

            @Override
            public void loadComplete(BeanRequest<?, ?, CommentsData> request) {
                if (callback != null && request.getResult() != null) {
                    callback.onLoaded(request.getResult());
                }
            }

            @Override
            public void loadFail(BeanRequest<?, ?, CommentsData> request) {
            }
        }, false);
    }

    /**
     * Loads again, from the network, a comment page whose URL a load already gave.
     */
    public void reloadComments(String listUrl, LoadListener<CommentsData> listener) {
        if (TextUtils.isEmpty(listUrl)) {
            return;
        }
        IfengNewsApp.getBeanLoader().submit(new BeanRequest<>(listUrl, listener, CommentsData.class,
                ApiUrls.commentsDataParser(), true, TYPE_NETWORK));
    }

    /**
     * Sends a comment (or a reply) with its form parameters.
     */
    public void sendComment(Map<String, ?> params, final CommentPublishListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        post(AppConfig.sendComment, params, new Result() {
            @Override
            public void onResult(boolean success, int code, String message) {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail(code, message);
                }
                listener.onFinish();
            }
        });
    }

    public void sendComment(Map<String, ?> params, final ResponseCallback callback) {
        if (callback != null) {
            callback.onRequestStart();
        }
        post(AppConfig.sendComment, params, responseResult(callback));
    }

    /**
     * Sends a comment of the given send type on a topic's document.
     */
    public void sendComment(String sendType, String topicId, String docId, String content, CommentPublishListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", sendType);
        params.put("topicId", topicId);
        params.put("docId", docId);
        params.put("content", content);
        params.put("location", getLocation());
        sendComment(params, listener);
    }

    /**
     * Likes the comment commentId of the article with this comments URL.
     */
    public void supportComment(String commentsUrl, String commentId, ResponseCallback callback) {
        if (callback != null) {
            callback.onRequestStart();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("docUrl", commentsUrl);
        params.put("cmtId", commentId);
        params.put("job", "up");
        post(AppConfig.supportComment, params, responseResult(callback));
    }

    private Result responseResult(final ResponseCallback callback) {
        return new Result() {
            @Override
            public void onResult(boolean success, int code, String message) {
                if (callback == null) {
                    return;
                }
                if (success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(code, message);
                }
                callback.onFinish();
            }
        };
    }

    private interface Result {
        void onResult(boolean success, int code, String message);
    }

    /**
     * Posts the form; the server's JSON answer carries a "code" (1 or 200 for success, or none)
     * and a "msg".
     */
    private void post(String url, Map<String, ?> params, final Result result) {
        Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        HttpClientManager.getInstance().postFormAsync(url, form, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliver(result, false, -1, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                String body = "";
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    body = "";
                }
                int code = response.code();
                boolean success = response.isSuccessful();
                String message = body;
                try {
                    JSONObject json = new JSONObject(body);
                    if (json.has("code")) {
                        code = json.optInt("code");
                        success = success && (code == 1 || code == 200);
                    }
                    message = json.optString("msg", body);
                } catch (Exception e) {
                    // Not JSON: the HTTP status decides.
                }
                deliver(result, success, code, message);
                response.close();
            }
        });
    }

    private void deliver(final Result result, final boolean success, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                result.onResult(success, code, message);
            }
        });
    }
}
