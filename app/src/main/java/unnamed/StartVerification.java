// Stand-in for the phone-verification SDK's start request (the hash-cash challenge: start id,
// resource and bits). This build reaches no verification server, so it fails with a
// NetworkException.
package unnamed;

import android.content.Context;

import com.prirovel.mobile.verification.HttpException;
import com.prirovel.mobile.verification.NetworkException;

import org.json.JSONException;

public class StartVerification {

    public static class Result {
        public final String startId;
        public final String resource;
        public final int bits;

        public Result(String startId, String resource, int bits) {
            this.startId = startId;
            this.resource = resource;
            this.bits = bits;
        }
    }

    private final String url;

    public StartVerification(Context context, Logger logger, String customerId, String url) {
        this.url = url;
    }

    public Result fetch() throws NetworkException, HttpException, JSONException {
        throw new NetworkException("no verification server: " + url);
    }
}
