// Stand-in for the Tencent Weibo SDK's OAuth2 access token (web sign-in): what the sign-in page
// handed over (token, expiry, open id and open key). It only holds these; it signs no one in.
package unnamed;

public class AccessToken {

    private String accessToken;
    private String expiresIn;
    private String openId;
    private String openKey;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenKey(String openKey) {
        this.openKey = openKey;
    }
}
