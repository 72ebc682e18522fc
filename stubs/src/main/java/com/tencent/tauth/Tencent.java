// Stand-in for the QQ open SDK's entry point (sign-in and share through the QQ app). The QQ app is
// never installed here: a login or a share ends at once in onError with code -6 (the code the app
// reads as "QQ is not installed"), and no activity result ever comes back. The session token set
// by the app is kept and checked for real.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    /** The error code of a request that needs the QQ app. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getAppId() {
        return token.getAppId();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        notInstalled(listener);
        return -1;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** No SDK activity is ever started, so no result is this SDK's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }
}
