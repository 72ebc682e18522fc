/*
 * Passes the decoded body text straight through as the result.
 */
package com.tortemex.news2.video_module.net;

import com.android.volley.Response;

public class RequestString<T> extends BaseRequest<T> {
	private final Class<T> mClazz;

	public RequestString(int method, String url, Class<T> clazz, Response.Listener<T> listener,
						 Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mClazz = clazz;
	}

	@Override
	protected T parseNetworkResponseDelegate(String response) {
		// Unchecked cast: T must be String, or the listener fails with a ClassCastException.
		return (T) response;
	}
}
