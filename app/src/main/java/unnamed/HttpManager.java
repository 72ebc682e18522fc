/*
 * Declares the HTTP calls the app uses: a GET, a POST of a prepared request, and a form POST that
 * returns the response body as text.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public interface HttpManager {
	public HttpResponse executeGet(String url) throws  IOException;
	public HttpResponse executePost(HttpPost request) throws IOException;
	public String executePostForString(Map<String, String> params, String urlStr) throws IOException;
}
