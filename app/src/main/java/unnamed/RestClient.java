// Stand-in for the phone-verification SDK's REST client (finalize). This build reaches no
// verification server, so every request fails with a NetworkException.
package unnamed;

import android.content.Context;

import com.prirovel.mobile.verification.HttpException;
import com.prirovel.mobile.verification.JsonWebToken;
import com.prirovel.mobile.verification.NetworkException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class RestClient {

    public static class FinalizeResult {
        public final boolean ok;

        public FinalizeResult(boolean ok) {
            this.ok = ok;
        }
    }

    /**
     * An initiate answer that also says how long the server waits for the code (ttlMs) and which
     * message carries it (smsId).
     */
    public static class InitiateResponse extends InitiateResult.Result {
        public final int ttlMs;
        public final String smsId;

        public InitiateResponse(String initiateId, int ttlMs, String smsId) {
            super(initiateId);
            this.ttlMs = ttlMs;
            this.smsId = smsId;
        }
    }

    public final String baseUrl;

    public RestClient(Context context, Logger logger, String customerId, String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public JSONObject request(String method, String url, String customerId, String initiateId, String stageToken,
                              Map<String, String> params) throws HttpException, JSONException, NetworkException {
        throw new NetworkException("no verification server: " + url);
    }

    public JSONObject request(String method, String url, JsonWebToken jwt, String customerId, String requestTime,
                              String apiKey, Map<String, String> params) throws HttpException, JSONException, NetworkException {
        throw new NetworkException("no verification server: " + url);
    }
}
