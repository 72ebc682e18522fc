/*
 * Runs a request with extra headers and returns the HTTP response, or throws IOException.
 */
package com.jaltavia.net;

import com.jaltavia.loader.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

public interface HttpStack {
	HttpResponse performRequest(Request<?> request, Map<String, String> headers)
			throws IOException;
}
