package unnamed;

/**
 * The Weibo session of the web sign-in: the app key and the token the last sign-in gave.
 */
public class SinaSession {

    private static SinaSession instance;
    private SinaAccessToken accessToken;

    private SinaSession() {
    }

    public static synchronized SinaSession getInstance() {
        if (instance == null) {
            instance = new SinaSession();
        }
        return instance;
    }

    public static String getAppKey() {
        return SinaAuthConfig.APP_KEY;
    }

    public void setAccessToken(SinaAccessToken token) {
        this.accessToken = token;
    }
}
