// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: sign-in and sign-out of an IM account. No IM service
// runs in this build: a sign-in fails with ERROR_NOT_CONNECTED, a sign-out has nothing to end.
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public class IYWLoginService {

    /** The error code of a sign-in that found no IM service. */
    public static final int ERROR_NOT_CONNECTED = -1;

    public void login(YWLoginParam param, IWxCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_CONNECTED, "IM service not connected");
        }
    }

    public void logout(IWxCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
