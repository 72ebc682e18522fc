/*
 * Parses the body into the given class through JsonUtils.
 */
package com.tortemex.news2.video_module.net;

import com.android.volley.Response;
import com.tortemex.news2.video_module.utils.JsonUtils;

public class RequestJson<T> extends BaseRequest<T> {
	private final Class<T> mClazz;

	public RequestJson(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		mClazz = clazz;
	}

	@Override
	protected T parseNetworkResponseDelegate(String response) {
		// Non-JSON text yields a successful response whose value is null, so the listener must
		// handle null.
		return JsonUtils.isJson(response)? JsonUtils.parseObject(response, mClazz) : null;
	}
}
