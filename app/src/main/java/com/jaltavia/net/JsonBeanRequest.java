/*
 * A JSON request that picks its retry policy by network speed, decodes the response bytes using
 * the charset from the headers, and parses the text with the parser in the request spec. Before
 * the request runs, onPrepare passes the spec to the callback when it is a LoadListener.
 */
package com.jaltavia.net;

import android.util.Log;

import unnamed.LoadListener;
import com.jaltavia.loader.Request;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;

import unnamed.BeanRequest;
import unnamed.CharsetParser;
import unnamed.DefaultRetryPolicy;
import unnamed.JsonRequest;
import unnamed.NetworkResponse;
import unnamed.NetworkResponse2;
import unnamed.NetworkUtils;

public class JsonBeanRequest<Result> extends JsonRequest<Result> {

	public interface RequestPreprocessor {
		void preprocess(BeanRequest<String, ?, ?> request);
	}

	private RequestPreprocessor preprocessor;

	public JsonBeanRequest(BeanRequest<?, ?, Result> beanRequest, Request.ResultCallback<Result> listener) {
		super(beanRequest, listener);
		// Slow networks get 10000 instead of 5000 as the first argument, and the other two
		// arguments are the same in both cases.
		if(!NetworkUtils.isSlowNetwork()) {
			setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
		} else {
			setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
		}
	}

	public RequestPreprocessor getPreprocessor() {
		return preprocessor;
	}

	@Override
	public NetworkResponse<Result> parseNetworkResponse(NetworkResponse2 response) {
		byte[] data = response.data;
		NetworkResponse<Result> result = null;
		Result parsedData = null;
		// An empty body returns null instead of a response object.
		if (data.length != 0) {
			String encoding;
			try {
				encoding = new String(data, CharsetParser.parseCharset(response.headers));
			} catch (UnsupportedEncodingException e) {
				// An unsupported charset falls back to the platform's default charset.
				encoding = new String(data);
			}
			// With no parser, or when parsing throws, the error is only logged and the response
			// wraps a null result.
			if (getRequestSpec().getParser() != null) {
				try {
					parsedData = getRequestSpec().getParser().parse(encoding);
				} catch (ParseException e) {
					Log.w("ifeng", "ParseException occur while parsing network response for json", e);
				} catch (Exception e) {
					Log.w("ifeng", "Exception occur while parsing network response for json", e);
				}
			}
			result = new NetworkResponse<Result>(parsedData, null);
		}
		return result;
	}

	@Override
	public void onPrepare() {
		Object listener = getRequestSpec().getCallback();
		if(listener instanceof LoadListener) {
			((LoadListener) listener).postExecut(getRequestSpec());
		}
	}

}
