/*
 * Lets the caller supply the parsing step as a callback instead of subclassing BaseRequest.
 */
package com.tortemex.news2.video_module.net;

import com.android.volley.Response;

public class RequestWithParser<T> extends BaseRequest<T> {
	ParsesJsonCallBack<T> parsesJsonCallBack;

	public interface ParsesJsonCallBack<T> {
		T parsesJson(String response);
	}

	public RequestWithParser(int method, String url, ParsesJsonCallBack<T> parsesJsonCallBack, Response.Listener<T> listener,
                             Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.parsesJsonCallBack = parsesJsonCallBack;
	}

	@Override
	protected T parseNetworkResponseDelegate(String response) {
		// Runs on Volley's network dispatcher thread, not the main thread, and the callback must
		// be non-null.
		return parsesJsonCallBack.parsesJson(response);
	}
}
