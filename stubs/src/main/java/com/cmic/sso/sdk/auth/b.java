// Stand-in for the China Mobile one-tap sign-in SDK (its name as the SDK ships it): the answer to one gateway
// request, with its result code, text, request bundle and response.
package com.cmic.sso.sdk.auth;

import android.os.Bundle;

import org.json.JSONObject;

public abstract class b {

    public abstract void a(String resultCode, String resultString, Bundle bundle, JSONObject response);
}
