/*
 * Reports whether a delete succeeded.
 */
package com.tortemex.news2.util;

/**
 * 删除接口回调
 *
 */
public interface DelCallback {
    void delCallback(boolean success);
}
