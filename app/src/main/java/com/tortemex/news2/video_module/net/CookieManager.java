package com.tortemex.news2.video_module.net;

import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;

import java.util.HashMap;
import java.util.Map;

import unnamed.UserAccountPrefs;

/**
 * The user's session cookie for the module's requests: "sid=" + the signed-in user's token, the
 * form the app's network layer sends to its servers.
 */
public class CookieManager {

    /**
     * Headers with the session cookie, or null when no user is signed in (the request then keeps
     * its own headers).
     */
    public static Map<String, String> requestAddSessionCookie() {
        String token = UserAccountPrefs.getInstanceFor(IfengNewsApp.getInstance()).getString("token");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", "sid=" + token);
        return headers;
    }
}
