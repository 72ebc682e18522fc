// Stand-in for the phone-verification SDK's token fetch from the customer's JWT address. This
// build signs no one in, so no token comes: it fails with a NetworkException.
package unnamed;

import android.content.Context;

import com.prirovel.mobile.verification.HttpException;
import com.prirovel.mobile.verification.JsonWebToken;
import com.prirovel.mobile.verification.NetworkException;

import org.json.JSONException;

public class JwtFetcher {

    public JwtFetcher(Context context, Logger logger) {
    }

    public JsonWebToken fetch(String url) throws NetworkException, HttpException, JSONException {
        throw new NetworkException("no JWT server: " + url);
    }
}
