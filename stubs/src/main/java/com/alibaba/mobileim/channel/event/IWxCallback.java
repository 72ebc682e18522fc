// Stand-in for the Alibaba OpenIM (Baichuan IM) SDK: the callback of an IM request. No IM service runs in
// this build, so the requests that take one answer through onError.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int errCode, String description);
}
