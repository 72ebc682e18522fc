package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * The account side of login: the addresses and params that login and binding send, the device
 * facts sent with them, and storing or clearing the logged-in user in UserAccountPrefs.
 */
public class AccountUtil {

    // ---- addresses ----

    /**
     * The URL with the common params and, when a user is logged in, the user's guid and token.
     */
    public static String appendAccountParams(String url) {
        return UrlUtil.addAuthParams(url);
    }

    public static String resolveUrl(String url) {
        return UrlUtil.addAuthParams(url);
    }

    /**
     * The address that completes a login with the account server's answer.
     */
    public static String buildLoginUrl(Context context, String uid, String token, String nickname, String headUrl,
                                       String username) {
        String url = String.format(AppConfig.loginUrlFormat, encode(uid), encode(nickname), encode(token), encode(headUrl));
        if (!TextUtils.isEmpty(username)) {
            url += "&username=" + encode(username);
        }
        return UrlUtil.buildUrl(url);
    }

    public static String buildUserUrl(Context context, String uid, String token, String nickname, String headUrl,
                                      String username) {
        return buildLoginUrl(context, uid, token, nickname, headUrl, username);
    }

    /**
     * The "collect" param of a login or binding: where the account comes from and what the user
     * shows, as JSON.
     */
    public static String buildCollectParam(String source, String info, String headUrl, String nicknameStatus,
                                           String username) {
        JSONObject collect = new JSONObject();
        try {
            collect.put("type", source != null ? source : "");
            collect.put("info", info != null ? info : "");
            collect.put("userimg", headUrl != null ? headUrl : "");
            collect.put("nicknameStatus", nicknameStatus != null ? nicknameStatus : "");
            collect.put("username", username != null ? username : "");
        } catch (JSONException e) {
            // put only fails for non-finite numbers; these are strings.
        }
        return collect.toString();
    }

    public static String buildCollectInfo(String source, String info, String headUrl, String nicknameStatus,
                                          String username) {
        return buildCollectParam(source, info, headUrl, nicknameStatus, username);
    }

    public static String buildCollectValue(String source, String info, String headUrl, String nicknameStatus,
                                           String username) {
        return buildCollectParam(source, info, headUrl, nicknameStatus, username);
    }

    /**
     * The proof that the account to bind is the one the user logged in with.
     */
    public static String buildBindAuth(String guid, String token) {
        return CipherHelper.md5((guid != null ? guid : "") + (token != null ? token : ""));
    }

    /**
     * A value the account server stored for the user, e.g. an address of the user's pages.
     */
    public static String getKeyValue(String key) {
        return UserAccountPrefs.getInstance().getString(key);
    }

    // ---- device facts ----

    /**
     * The screen size and the device id sent with a login.
     */
    public static UserDeviceInfo getDeviceInfo(Context context) {
        UserDeviceInfo info = new UserDeviceInfo();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.setX(String.valueOf(metrics.widthPixels));
        info.setY(String.valueOf(metrics.heightPixels));
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.setSi(androidId != null ? androidId : "");
        return info;
    }

    /**
     * The terminal facts sent with a login.
     */
    public static UserInfoBean getUserInfo(Context context) {
        UserInfoBean info = new UserInfoBean();
        info.setOs("android_" + Build.VERSION.RELEASE);
        info.setTerminal(Build.MODEL);
        info.setDevice(Build.DEVICE);
        info.setLang(Locale.getDefault().getLanguage());
        return info;
    }

    // ---- the logged-in user ----

    public static void saveUserInfo(UserLoginInfo info) {
        if (info == null) {
            return;
        }
        UserAccountPrefs.getInstance().newBuilder()
                .setUid(info.getGuid())
                .setToken(info.getToken())
                .setNickname(info.getNickname())
                .setUsername(info.getUsername())
                .setThumbnails(info.getUserimg())
                .setBindPhone(info.getPhone())
                .save();
    }

    public static void saveLoginInfo(Context context, String type, String thumbnail, String nickname, String deviceId,
                                     String uid, String name) {
        UserAccountPrefs.getInstance().newBuilder()
                .setUid(uid)
                .setNickname(nickname)
                .setUsername(name)
                .setThumbnails(thumbnail)
                .setLoginChannel(type)
                .save();
    }

    /**
     * Forgets the logged-in user.
     */
    public static void logout(Activity activity) {
        UserAccountPrefs.getInstance().clear();
    }

    public static void clearAccount(Activity activity) {
        logout(activity);
    }

    private static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
