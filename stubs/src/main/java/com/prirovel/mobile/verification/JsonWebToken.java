// Stand-in for the phone-verification SDK's JSON web token: the token text and its issuer (the
// "iss" claim of the payload), which the verification uses as the customer id.
package com.prirovel.mobile.verification;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class JsonWebToken {
    public final String token;
    public final String issuer;

    public JsonWebToken(String token) throws JSONException {
        this.token = token;
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            throw new JSONException("not a JSON web token");
        }
        String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
        this.issuer = new JSONObject(payload).getString("iss");
    }

    @Override
    public String toString() {
        return token;
    }
}
