// Stand-in for the Sina Weibo SDK: the users part of the Weibo open API. This build reaches no
// Weibo server, so a request fails.
package com.sina.weibo.sdk.openapi.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class UsersAPI {

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, WBRequestListener listener) {
        listener.onWeiboException("Weibo is not available");
    }
}
