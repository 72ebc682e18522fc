/*
 * Static entry point that forwards GET, POST and form-post calls to one shared HttpManager, which
 * starts out as an HttpManagerImpl.
 */
package unnamed;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;

public class HttpManagerProvider {

    /**
     * Package-private and not final, so code in this package can swap the implementation for every
     * caller.
     */
    static HttpManager defaultManager = new HttpManagerImpl();

    public static HttpResponse executeGet(String url)
            throws IOException {

        return defaultManager.executeGet(url);

    }

    public static HttpResponse executePost(HttpPost request)
            throws IOException {
        return defaultManager.executePost(request);
    }

    public static String executePostForString(Map<String, String> params, String urlStr)
            throws IOException {
        return defaultManager.executePostForString(params, urlStr);
    }

}
