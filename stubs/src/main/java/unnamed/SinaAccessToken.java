// Stand-in for the old Weibo SDK's access token (web sign-in): the token, the app's key and when
// the token expires. It only holds what the sign-in page handed over; it signs no one in.
package unnamed;

public class SinaAccessToken {

    private final String token;
    private final String appKey;
    private long expiresTime;

    public SinaAccessToken(String token, String appKey) {
        this.token = token;
        this.appKey = appKey;
    }

    /**
     * @param expiresIn seconds from now, as the sign-in page gives them
     */
    public void setExpiresIn(String expiresIn) {
        if (expiresIn != null && expiresIn.length() > 0 && !"0".equals(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
    }

}
