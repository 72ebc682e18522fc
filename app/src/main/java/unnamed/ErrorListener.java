/*
 * Callback interface with one onError overload per failure kind: timeouts, bad URLs, I/O, JSON,
 * HTTP status, no network, and a JSON payload.
 */
package unnamed;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public interface ErrorListener {
	void onError(SocketTimeoutException e);

	void onError(MalformedURLException e);

	void onError(IOException e);

	void onError(ConnectTimeoutException e);

	/**
	 * Chosen whenever the argument's static type is Exception, since Java resolves overloads at
	 * compile time.
	 */
	void onError(Exception e);

	void onError(JSONException jsonException);

	void onError(JSONObject jsonObject);

	void onError(HttpUtils.HttpStatusException e);

	void onError(
			HttpUtils.NetworkUnavailableException e);
}
