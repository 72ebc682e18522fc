package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * What the network returned for a request (Network.performRequest): the status code, the raw
 * body, the response headers, whether the server answered "not modified", and how long it took.
 * A request's parseNetworkResponse turns it into a NetworkResponse of its result type.
 */
public class NetworkResponse2 {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;
    public final boolean notModified;
    public final long networkTimeMs;

    public NetworkResponse2(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                            long networkTimeMs) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }
}
