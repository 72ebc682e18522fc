/*
 * Static factories that each build one concrete login-flow request from a context and a JSON body,
 * the same classes ApiRequest.create chooses by path. Parameter order differs between methods,
 * context first in some and body first in others, so match the signature when calling.
 */
package cc.selvozo.linkaccount.request2;

import android.content.Context;

import cc.selvozo.linkaccount.request.ConfigInfoRequest;
import cc.selvozo.linkaccount.request.DomainIpRequest;
import cc.selvozo.linkaccount.request.GalRequest;
import cc.selvozo.linkaccount.request.LcRequest;
import cc.selvozo.linkaccount.request.TokenRequest;
import cc.selvozo.linkaccount.request.VerifyConfigRequest;
import cc.selvozo.linkaccount.request.VerifyLogRequest;

import org.json.JSONObject;

public final class LoginRequests {

    public static ApiRequest createVerify(final Context context, final JSONObject body) {
        return new VerifyLogRequest(context, body);
    }

    public static ApiRequest createConfigInfo(JSONObject body, final Context context) {
        return new ConfigInfoRequest(context, body);
    }

    public static ApiRequest createToken(final Context context, final JSONObject body) {
        return new TokenRequest(context, body);
    }

    public static ApiRequest createDomainIp(JSONObject body, final Context context) {
        return new DomainIpRequest(context, body);
    }

    public static ApiRequest createConfigVerify(final Context context, final JSONObject body) {
        return new VerifyConfigRequest(context, body);
    }

    public static ApiRequest createGal(JSONObject body, final Context context) {
        return new GalRequest(context, body);
    }

    /**
     * LcRequest's constructor takes the body before the context, unlike the other request classes
     * here.
     */
    public static ApiRequest createLc(JSONObject body, final Context context) {
        return new LcRequest(body, context);
    }

}
