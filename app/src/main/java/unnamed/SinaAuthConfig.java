package unnamed;

/**
 * The app's Weibo web sign-in settings: the app key and redirect address SinaShare installs the
 * SDK with, and the authorize page SinaAuthorityActivity opens. The page answers by redirecting
 * to the redirect address with the token in the fragment (response_type=token).
 */
public class SinaAuthConfig {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://m.portal.example";
    private static final String AUTHORIZE_URL = "https://api.weibo.com/oauth2/authorize";

    public static String getAuthorizeUrl() {
        return AUTHORIZE_URL + "?client_id=" + APP_KEY + "&response_type=token&display=mobile&redirect_uri="
                + UrlUtil.encodeUrl(REDIRECT_URL);
    }

    public static String getRedirectUrl() {
        return REDIRECT_URL;
    }
}
