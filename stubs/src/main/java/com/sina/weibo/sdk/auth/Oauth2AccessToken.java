// Stand-in for the Sina Weibo SDK: an access token from a Weibo sign-in. This build signs no one
// in, so no token ever holds a session.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token = "";
    private String uid = "";
    private String refreshToken = "";
    private long expiresTime;

    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
