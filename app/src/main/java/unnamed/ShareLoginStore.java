/*
 * Keeps the login state of each share platform in app preferences, keyed by a type string such as
 * "sina", "tenqq", "wxchat" or "huawei". Tokens, openids, union ids, names, head URLs, user-info
 * JSON and the WeChat code and refresh tokens go through PreferenceStore under fixed per-type
 * keys. Expiry times instead live in a SharedPreferences file named by the caller. Each method
 * opens its own PreferenceStore, so the class holds no state between calls. TencentShare shows the
 * usual order: saveExpiresTime and saveAccessToken after login, the getters on the next start, and
 * clearPreferences plus clearUser on logout.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one set of keys per platform type. For an unknown type the save methods do nothing.
 * getUserInfoJson and getUserHeadUrl then return "", while the other getters return null.
 */
public class ShareLoginStore {
    public static String userInfoKey = "k_ifeng_userInfo";
    public static String shareAction = "com.tortemex.share.share_action";

    /**
     * Type "tenqq" writes keys prefixed "tenqz_", so callers must pass the type string, not the
     * prefix.
     */
    public static void saveAccessToken(Context context, String type, String access_token, String openid) {
        // A new PreferenceStore is built for each call, so writes from one method are seen by the
        // next only through the stored preferences.
        PreferenceStore store = new PreferenceStore(context);
        // The literal is compared with equals on the constant side, so a null type matches no
        // branch and nothing is written instead of throwing.
        if ("sina".equals(type)) {
            store.putString("sina_accessToken", access_token);
            // For "sina" the openid argument is stored under the user-id key, which getOpenId
            // reads back for the same type.
            store.putString("sina_user_id", openid);
        } else if ("tenqq".equals(type)) {
            store.putString("tenqz_access_token", access_token);
            store.putString("tenqz_openid", openid);
        } else if ("wxchat".equals(type)) {
            store.putString("wechat_access_token", access_token);
            store.putString("wechat_openid", openid);
        } else if ("huawei".equals(type)) {
            store.putString("hw_access_token", access_token);
            store.putString("hw_openid", openid);
        }
    }

    /**
     * Only "tenqq" and "wxchat" keep a union id; any other type is ignored.
     */
    public static void saveUnionId(Context context, String type, String unionId) {
        PreferenceStore store = new PreferenceStore(context);
        // No key is written for "sina" or "huawei", which is why getUnionId returns null for both.
        if ("tenqq".equals(type))
            store.putString("tenqz_union_id", unionId);
        else if ("wxchat".equals(type)) {
            store.putString("wechat_union_id", unionId);
        }
    }

    /**
     * Both values are written even when empty; TencentShare passes "" for a missing nickname, so
     * an empty name replaces an earlier one.
     */
    public static void saveUserInfo(Context context, String type, String username, String headUrl) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            store.putString("sina_username", username);
            store.putString("sina_userhead_url", headUrl);
        } else if ("tenqq".equals(type)) {
            store.putString("tenqz_username", username);
            store.putString("tenqz_userhead_url", headUrl);
        } else if ("wxchat".equals(type)) {
            store.putString("wechat_username", username);
            store.putString("wechat_userhead_url", headUrl);
        } else if ("huawei".equals(type)) {
            store.putString("hw_username", username);
            store.putString("hw_userhead_url", headUrl);
        }
    }

    /**
     * The JSON comes before the type here, unlike the other save methods. Swapped arguments match
     * no type and save nothing.
     */
    public static void saveUserInfoJson(Context context, String jsonStr, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            store.putString("sina_userinfo_json", jsonStr);
        } else if ("tenqq".equals(type)) {
            store.putString("tenqz_userinfo_json", jsonStr);
        } else if ("wxchat".equals(type)) {
            store.putString("wechat_userinfo_json", jsonStr);
        } else if ("huawei".equals(type)) {
            store.putString("hw_userinfo_json", jsonStr);
        }
    }

    public static String getUserInfoJson(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            return store.getString("sina_userinfo_json");
        } else if ("tenqq".equals(type)) {
            return store.getString("tenqz_userinfo_json");
        } else if ("wxchat".equals(type)) {
            return store.getString("wechat_userinfo_json");
        } else if ("huawei".equals(type)) {
            return store.getString("hw_userinfo_json");
        }
        // An unknown or null type gives "" here, while getOpenId, getUsername and getAccessToken
        // give null for the same input.
        return "";
    }

    public static String getUserHeadUrl(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            return store.getString("sina_userhead_url");
        } else if ("tenqq".equals(type)) {
            return store.getString("tenqz_userhead_url");
        } else if ("wxchat".equals(type)) {
            return store.getString("wechat_userhead_url");
        } else if ("huawei".equals(type)) {
            return store.getString("hw_userhead_url");
        }
        return "";
    }
    public static String getOpenId(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            return store.getString("sina_user_id");
        } else if ("tenqq".equals(type)) {
            return store.getString("tenqz_openid");
        } else if ("wxchat".equals(type)) {
            return store.getString("wechat_openid");
        } else if ("huawei".equals(type)) {
            return store.getString("hw_openid");
        } else {
            return null;
        }
    }

    /**
     * "sina" and "huawei" both end in null because saveUnionId never writes a key for them.
     */
    public static String getUnionId(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            return null;
        } else if ("tenqq".equals(type)) {
            return store.getString("tenqz_union_id");
        } else if ("wxchat".equals(type)) {
            return store.getString("wechat_union_id");
        } else {
            return null;
        }
    }

    public static String getUsername(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            return store.getString("sina_username");
        } else if ("tenqq".equals(type)) {
            return store.getString("tenqz_username");
        } else if ("wxchat".equals(type)) {
            return store.getString("wechat_username");
        } else if ("huawei".equals(type)) {
            return store.getString("hw_username");
        } else {
            return null;
        }
    }

    /**
     * Removes only the token, openid, name and head URL, plus the refresh token for "wxchat". The
     * union id, stored user-info JSON and expiry file are left in place.
     */
    public static void clearUser(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            store.remove("sina_accessToken");
            store.remove("sina_user_id");
            store.remove("sina_userhead_url");
            store.remove("sina_username");
        } else if ("tenqq".equals(type)) {
            store.remove("tenqz_access_token");
            store.remove("tenqz_openid");
            store.remove("tenqz_username");
            store.remove("tenqz_userhead_url");
        } else if ("wxchat".equals(type)) {
            store.remove("wechat_access_token");
            store.remove("wechat_openid");
            store.remove("wechat_username");
            store.remove("wechat_userhead_url");
            // This WeChat key is set only by saveWechatRefreshToken, which takes no type argument.
            store.remove("wechat_refresh_token");
        } else if ("huawei".equals(type)) {
            store.remove("hw_access_token");
            store.remove("hw_openid");
            store.remove("hw_username");
            store.remove("hw_userhead_url");
        }
    }

    public static String getAccessToken(Context context, String type) {
        PreferenceStore store = new PreferenceStore(context);
        if ("sina".equals(type)) {
            return store.getString("sina_accessToken");
        } else if ("tenqq".equals(type)) {
            return store.getString("tenqz_access_token");
        } else if ("wxchat".equals(type)) {
            return store.getString("wechat_access_token");
        } else if ("huawei".equals(type)) {
            return store.getString("hw_access_token");
        } else {
            return null;
        }
    }

    /**
     * No type argument is taken, so this always writes the WeChat key; clearUser("wxchat") is what
     * removes it.
     */
    public static void saveWechatRefreshToken(Context context, String refreshToken) {
        PreferenceStore store = new PreferenceStore(context);
        store.putString("wechat_refresh_token", refreshToken);
    }

    public static String getWechatRefreshToken(Context context) {
        PreferenceStore store = new PreferenceStore(context);
        return store.getString("wechat_refresh_token");
    }

    /**
     * The last auth code of the WeChat login, which the account bind sends to the server. Only
     * "wxchat" keeps one; any other type is ignored.
     */
    public static void saveCode(Context context, String type, String code) {
        if ("wxchat".equals(type)) {
            new PreferenceStore(context).putString("wechat_code", code);
        }
    }

    public static String getCode(Context context, String type) {
        // Any type other than "wxchat", including null, returns null without opening the store.
        return "wxchat".equals(type) ? new PreferenceStore(context).getString("wechat_code") : null;
    }

    /**
     * clearUser("sina") does not remove this key.
     */
    public static void saveSinaRefreshToken(Context context, String refreshToken) {
        PreferenceStore store = new PreferenceStore(context);
        store.putString("sina_refresh_token", refreshToken);
    }

    /**
     * The argument is a duration in seconds and is stored as an absolute time in milliseconds. For
     * example, 3600 becomes now + 3,600,000. The value lives in its own preferences file, whose
     * name is also the key.
     */
    public static void saveExpiresTime(Context applicationContext, long aLong, String sp_name2) {
        // The duration is multiplied in long arithmetic before it is added. A negative duration
        // stores a time in the past, which isExpired then reports as expired.
        aLong = System.currentTimeMillis() + aLong * 1000;
        // The file name and the key are the same string, so each expiry value gets a file of its
        // own, as with "tenqz_expires".
        SharedPreferences preferences = applicationContext.getSharedPreferences(sp_name2, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(sp_name2, aLong);
        // apply updates the in-memory preferences at once and writes to disk later, so
        // getExpiresTime called right after sees the new value.
        editor.apply();
    }

    /**
     * Clears the entire named file, not just one key.
     */
    public static void clearPreferences(Context context, String sp_name) {
        SharedPreferences preferences = null;
        preferences = context.getSharedPreferences(sp_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Every key in that file is removed. For an expiry file this drops the stored time, and
        // getExpiresTime then returns -1.
        edit.clear();
        edit.apply();
    }

    /**
     * -1 means nothing was ever saved.
     */
    public static long getExpiresTime(Context applicationContext, String sp_name2) {
        SharedPreferences preferences = applicationContext.getSharedPreferences(sp_name2, Context.MODE_PRIVATE);
        // -1 is the default only when the key is missing; a stored value is returned as saved.
        return preferences.getLong(sp_name2, -1);
    }

    /**
     * A missing value counts as expired. The remaining time is cut to whole seconds, so 999 ms
     * left gives 0, which counts as expired.
     */
    public static Boolean isExpired(Context applicationContext, String sp_name2) {
        long expires = getExpiresTime(applicationContext, sp_name2);
        // Checking for -1 first keeps the default from being treated as a real time, which would
        // otherwise make it look like a past time.
        if (expires == -1) {
            return true;
        }
        long time = expires - System.currentTimeMillis();
        // Integer division truncates toward zero. A past time such as 5,400 ms ago gives -5, and
        // 400 ms left gives 0, so both count as expired.
        time /= 1000;
        return !(time > 0);
    }
}
