/*
 * Base for the module's Volley requests: it attaches session cookie headers, decodes the body as
 * UTF-8, turns a bare "{}" or "[]" into a ResponseEmptyException, and hands any other text to the
 * subclass's parseNetworkResponseDelegate.
 */
package com.tortemex.news2.video_module.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public abstract class BaseRequest<T> extends Request<T> {
	public static final String UTF_8 = "UTF-8";
    private final Response.Listener<T> mListener;
	private Map<String, String> mHeaders;
    
    protected BaseRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener){
    	super(method, url, errorListener);
    	mListener = listener;
    	// Headers are captured once here; if the session cookie changes later, this request still
    	// sends the old map.
    	mHeaders = CookieManager.requestAddSessionCookie();
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    protected abstract T parseNetworkResponseDelegate(String response);
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, UTF_8);
            // Exact match only, so " {}" with whitespace or an empty body still goes to the
            // delegate.
            if(json.equals("{}") || json.equals("[]")){
            	return Response.error(new ResponseEmptyException(response.toString()));
            }else{
            	return Response.success(parseNetworkResponseDelegate(json), HttpHeaderParser.parseCacheHeaders(response));
            }
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }
    
    @Override
    protected void deliverResponse(T response) {
    	// A null listener simply drops the result.
    	if(null != mListener){
    		mListener.onResponse(response);
    	}
    }
}
