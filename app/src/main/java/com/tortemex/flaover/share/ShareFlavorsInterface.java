/*
 * Channel-specific share hooks: bind to an Activity, receive a Handler, then unbind.
 */
package com.tortemex.flaover.share;

import android.app.Activity;
import android.os.Handler;

/**
 * 分享特殊渠道的一些操作抽取到该类
 */
public interface ShareFlavorsInterface {

    void bind(Activity activity, boolean isSingTop);

    void handler(Handler mHandler);

    void unbind();
}
