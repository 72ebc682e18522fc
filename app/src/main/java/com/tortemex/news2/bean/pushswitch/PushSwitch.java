/*
 * Groups three push settings, each a ClientBaseConfigBean.PushConfig, under the JSON keys push,
 * openpushdoc and subscribe. The Gson SerializedName annotations bind those keys to the m-prefixed
 * fields. Renaming a field therefore leaves the wire format unchanged, but editing an annotation
 * changes which key is read and written.
 */
package com.tortemex.news2.bean.pushswitch;

import com.tortemex.news2.bean.ClientBaseConfigBean;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PushSwitch implements Serializable {
    private static final long serialVersionUID = -4116644410554432557L;
    @SerializedName("push")
    private ClientBaseConfigBean.PushConfig mPush;
    @SerializedName("openpushdoc")
    private ClientBaseConfigBean.PushConfig mOpenPushDoc;
    @SerializedName("subscribe")
    private ClientBaseConfigBean.PushConfig mSubscribe;

    public ClientBaseConfigBean.PushConfig getPush() {
        return mPush;
    }

    public void setPush(ClientBaseConfigBean.PushConfig push) {
        this.mPush = push;
    }

    public ClientBaseConfigBean.PushConfig getOpenPushDoc() {
        return mOpenPushDoc;
    }

    public void setOpenPushDoc(ClientBaseConfigBean.PushConfig openPushDoc) {
        this.mOpenPushDoc = openPushDoc;
    }

    public ClientBaseConfigBean.PushConfig getSubscribe() {
        return mSubscribe;
    }

    public void setSubscribe(ClientBaseConfigBean.PushConfig subscribe) {
        this.mSubscribe = subscribe;
    }
}
