// Stand-in for the Sina Weibo SDK: signs in through the Weibo client. The client is not installed
// in this build, so every sign-in fails with that reason.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("not_installed", "Weibo is not installed"));
    }

    /** No sign-in is ever pending here, so a result has nothing to complete. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
