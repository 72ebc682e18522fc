package unnamed;

import okhttp3.Response;

/**
 * Utility for fetching raw ad data via HTTP.
 * <p>
 * Delegates to {@link HttpClientManager} to perform the actual request
 * and extracts the response body bytes.
 */
public class AdDataFetcher {

    /**
     * Performs a synchronous HTTP request and returns the response body as a byte array.
     *
     * @param url the request URL
     * @return the response body bytes, or {@code null} if there is no response or it has no body
     * @throws Exception if the request fails
     */
    public static byte[] fetchBytes(String url) throws Exception {
        HttpClientManager manager = HttpClientManager.getInstance();
        Response response = manager.getSync(url);
        if (response == null) {
            return null;
        }
        if (response.body() == null) {
            return null;
        }
        return response.body().bytes();
    }
}
