package unnamed;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overloads are chosen by the argument's static type at compile time, so an exception held as
 * IOException reaches onError(IOException), not a narrower overload.
 */
public interface ErrorListener {
	void onError(SocketTimeoutException arg0);

	void onError(MalformedURLException arg0);

	void onError(IOException arg0);

	void onError(ConnectTimeoutException arg0);

	void onError(Exception arg0);

	void onError(JSONException jsonException);

	void onError(JSONObject jsonObject);

	void onError(HttpUtils.HttpStatusException arg0);

	void onError(
			HttpUtils.NetworkUnavailableException arg0);
}
