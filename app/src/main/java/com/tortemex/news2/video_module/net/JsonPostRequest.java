/*
 * Sends a request with a string body through Volley's JsonRequest and maps the reply onto the
 * given class with JsonUtils.
 */
package com.tortemex.news2.video_module.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.tortemex.news2.video_module.utils.JsonUtils;

import java.io.UnsupportedEncodingException;

public class JsonPostRequest<T> extends JsonRequest<T> {
    private final Class<T> mClazz;
 
    public JsonPostRequest(int method, String url, String requestBody, Class<T> clazz, Listener<T> listener, ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        mClazz = clazz;
    }
 
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Unlike BaseRequest, this decodes with the charset named in the response headers, has no
        // empty-body check and adds no session cookie headers.
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(JsonUtils.parseObject(jsonString, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Reached only when the header names a charset that Java does not support.
            return Response.error(new ParseError(e));
        }
    }
}
