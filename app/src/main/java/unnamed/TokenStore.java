package unnamed;

/**
 * Holds the Tencent Weibo token of the web sign-in (TenWbAuthoActivity): one token, filled in by
 * TokenFetchTask from the sign-in page's answer.
 */
public class TokenStore {

    private static TokenStore instance;
    private static final AccessToken accessToken = new AccessToken();

    private TokenStore() {
    }

    public static synchronized TokenStore getInstance() {
        if (instance == null) {
            instance = new TokenStore();
        }
        return instance;
    }

    public static AccessToken getAccessToken() {
        return accessToken;
    }
}
