package cc.selvozo.linkaccount.request2;

import android.content.Context;
import android.content.SharedPreferences;

import cc.selvozo.linkaccount.util.LogUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待重发请求的队列 (单例), 每次变化都以 JSON (ApiRequest.toJson) 存进 SharedPreferences,
 * 进程重启后恢复
 */
public class RequestQueue {
    private static final String PREFS_NAME = "link_account_queue";
    private static final String KEY_QUEUE = "queue";
    private static volatile RequestQueue instance;

    private final SharedPreferences prefs;
    private final LinkedList<ApiRequest> queue = new LinkedList<>();

    private RequestQueue(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray stored = new JSONArray(prefs.getString(KEY_QUEUE, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject item = stored.optJSONObject(i);
                ApiRequest request = item == null ? null : ApiRequest.fromJson(item, context);
                if (request != null) {
                    queue.add(request);
                }
            }
        } catch (JSONException e) {
            LogUtils.logInnerError(e);
        }
    }

    public static RequestQueue getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestQueue.class) {
                if (instance == null) {
                    instance = new RequestQueue(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public synchronized int size() {
        return queue.size();
    }

    /**
     * 取出并移除队首, 队列空时为 null
     */
    public synchronized ApiRequest poll() {
        ApiRequest request = queue.poll();
        persist();
        return request;
    }

    public synchronized boolean remove(ApiRequest request) {
        boolean removed = queue.remove(request);
        persist();
        return removed;
    }

    private void persist() {
        JSONArray array = new JSONArray();
        for (ApiRequest request : queue) {
            JSONObject json = request == null ? null : request.toJson();
            if (json != null) {
                array.put(json);
            }
        }
        prefs.edit().putString(KEY_QUEUE, array.toString()).apply();
    }
}
