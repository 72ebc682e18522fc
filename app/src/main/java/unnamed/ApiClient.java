// Stand-in for the phone-verification SDK's API client (log upload). This build reaches no
// verification server, so every request fails with a NetworkException.
package unnamed;

import android.content.Context;

import com.prirovel.mobile.verification.NetworkException;

public class ApiClient {
    private final String baseUrl;

    public ApiClient(Context context, Logger logger, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void uploadLogs(String sessionId, String logs) throws NetworkException {
        throw new NetworkException("no verification server: " + baseUrl);
    }
}
