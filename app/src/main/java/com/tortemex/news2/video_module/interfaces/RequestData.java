/*
 * One-method callback that other code calls to ask the implementer to load its data again.
 */
package com.tortemex.news2.video_module.interfaces;

/**
 * 重新请求数据
 **/
public interface RequestData {

    void requestData();
}
