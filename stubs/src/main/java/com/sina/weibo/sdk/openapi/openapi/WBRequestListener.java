// Stand-in for the Sina Weibo SDK: the answer to a Weibo open API request.
package com.sina.weibo.sdk.openapi.openapi;

public interface WBRequestListener {

    void onComplete(String response);

    void onWeiboException(String message);
}
