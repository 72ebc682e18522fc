package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

/**
 * The signed-in user's session for the web pages that the app opens.
 */
public class UserHelper {

    private UserHelper() {
    }

    /**
     * Hands the signed-in user's token to the web views as the portal's "sid" cookie (as
     * WebFragment does for its page), so that pages opened next know the user. Nothing happens when
     * nobody is signed in.
     */
    public static void syncCookie(Context context) {
        String token = UserAccountPrefs.getInstance().getString("token");
        if (!UserAccountPrefs.getInstance().isLoggedIn() || TextUtils.isEmpty(token)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie("http://portal.example", "sid=" + token + "; Domain=.portal.example; path=/");
        cookieManager.flush();
    }
}
