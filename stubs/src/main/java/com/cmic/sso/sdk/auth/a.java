// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): sends requests to the operator
// gateway. This build reaches no operator gateway, so every request is answered with failure code 200022 (no network).
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class a {

    static final String CODE_NO_NETWORK = "200022";

    private static a instance;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(Bundle bundle, String authType, b callback) {
        a(bundle, callback);
    }

    public void a(Bundle bundle, b callback) {
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", CODE_NO_NETWORK);
            response.put("desc", "operator gateway not available");
        } catch (JSONException e) {
            // put with a non-null key cannot fail
        }
        callback.a(CODE_NO_NETWORK, "operator gateway not available", bundle, response);
    }
}
