package cc.selvozo.linkaccount.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 运行配置 (服务端 config_verify 的应答) 的本地存储, 连同保存时间
 */
public class ConfigStore {
    private static final String PREFS_NAME = "link_account_config";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_SAVED_AT = "saved_at";

    private final SharedPreferences prefs;

    public ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void save(JSONObject config) {
        prefs.edit().putString(KEY_CONFIG, config.toString())
                .putLong(KEY_SAVED_AT, System.currentTimeMillis()).apply();
    }

    /**
     * 没有保存过或内容损坏时为 null
     */
    public JSONObject load() {
        String text = prefs.getString(KEY_CONFIG, null);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            LogUtils.logInnerError(e);
            return null;
        }
    }

    /**
     * 保存时间 (毫秒), 没有保存过时为 0
     */
    public long getSavedAt() {
        return prefs.getLong(KEY_SAVED_AT, 0);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
