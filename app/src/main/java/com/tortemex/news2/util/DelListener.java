/*
 * The setter takes a WeakReference; the getter returns a bare DelCallback.
 */
package com.tortemex.news2.util;

import java.lang.ref.WeakReference;

/**
 * 删除事件监听器
 *
 */
public interface DelListener {
    DelCallback getDelCallback();

    void setDelCallback(WeakReference<DelCallback> callback);
}
