/*
 * Sends Volley GET requests and reads Volley's cache. The caller passes a response type, and the
 * three-argument sendRequest picks the request class for it. The shorter overloads fill in
 * defaults: shouldCache true, and the url as the tag. Every queued request is tagged, and
 * cancel(tag) uses that tag to drop all pending requests that share it.
 */
package com.tortemex.news2.video_module.model;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.tortemex.news2.video_module.net.RequestJson;
import com.tortemex.news2.video_module.net.RequestWithParser;
import com.tortemex.news2.video_module.net.VolleyHelper;

/**
 * 通用数据层，用于请求一些公共数据，实用本类获取公共数据
 */
public class CommonDao {

    /**
     * Compared with equals, so these are case-sensitive. Any other responseType value means no
     * request is built and neither listener is ever called.
     */
    public static final String RESPONSE_TYPE_JSON = "JSON";
    public static final String RESPONSE_TYPE_XML = "XML";
    // 自定义parser...
    public static final String RESPONSE_TYPE_CUSTOM = "CUSTOM_PARSER";


    /**
     * Caching is on by default; use the six-argument form to turn it off.
     */
    public static <T> void sendRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, String responseType) {
        sendRequest(url, clazz, listener, errorListener, responseType, true);
    }

    public static <T> void sendRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, String responseType, boolean shouldCache) {
        // Passing the url as the tag lets cancel(url) stop just this request.
        sendRequest(url, clazz, listener, errorListener, responseType, shouldCache, url);
    }

    /**
     * 按响应类型创建 GET 请求并加入请求队列，tag 为空时以 url 作为 tag
     */
    public static <T> void sendRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener, String responseType, boolean shouldCache, String tag) {

        Request<T> request = null;
        // For the JSON type, RequestJson is built with clazz as the target type.
        if (RESPONSE_TYPE_JSON.equals(responseType)) {
            request = new RequestJson(Request.Method.GET, url, clazz, listener, errorListener);
        } else if (RESPONSE_TYPE_XML.equals(responseType)) {
            // XML 暂不支持
        } else if (RESPONSE_TYPE_CUSTOM.equals(responseType)) {
            // 如果类已经实现了回调函数,创建实例化对象,使用自定义解析方法
            Class<?>[] interfate_arr = clazz.getInterfaces();
            // getInterfaces returns only the interfaces clazz declares itself. A class that gets
            // ParsesJsonCallBack from a superclass does not match, and no request is sent.
            if (interfate_arr != null) {
                for (Class interfate : interfate_arr) {
                    if (interfate == RequestWithParser.ParsesJsonCallBack.class) {
                        try {
                            // clazz needs an accessible no-argument constructor. If instantiation
                            // fails, the exception is swallowed, request stays null, and nothing
                            // is queued or reported.
                            RequestWithParser.ParsesJsonCallBack responseImpl = (RequestWithParser.ParsesJsonCallBack) clazz.newInstance();
                            request = new RequestWithParser<>(Request.Method.GET, url, responseImpl, listener, errorListener);
                        } catch (InstantiationException e) {
                        } catch (IllegalAccessException e) {
                        }
                    }
                }
            }
        }

        // A null request means the type was XML, unknown, or an unusable custom class. The call
        // then returns without any callback.
        if (request != null) {
            request.setShouldCache(shouldCache);
            // A null or empty tag falls back to the url. For example, tag "" gives the url as the
            // tag, while tag "searching" groups the request with other search calls.
            request.setTag(TextUtils.isEmpty(tag) ? url : tag);
            VolleyHelper.getRequestQueue().add(request);
        }
    }

    /**
     * 停止请求
     */
    public static void cancel(String tag) {
        // Cancels every queued or in-flight request with this exact tag. A cancelled request gets
        // no listener callback in Volley.
        VolleyHelper.getRequestQueue().cancelAll(tag);
    }

    /**
     * 获取volley缓存
     *
     * @return json string
     */
    public static String getCache(String url) {
        // Looks up the cache entry by url, which Volley uses as the cache key for GET requests. It
        // decodes the body with the platform's default charset. It returns null when there is no
        // cache, the url is null, or no entry exists.
        RequestQueue requestQueue = VolleyHelper.getRequestQueue();
        if (requestQueue.getCache() != null && url != null) {
            if (requestQueue.getCache().get(url) != null) {
                return new String(requestQueue.getCache().get(url).data);
            }
        }
        return null;
    }

}
