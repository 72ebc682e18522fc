/*
 * Holds the result of one HTTP call: URL, status code and raw bytes, plus a parsed value attached
 * later through setData. The JSON getters return that value only when it has the matching type,
 * otherwise null.
 */
package cc.selvozo.linkaccount.request2;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public final byte[] body;
    private String url;
    private int code;
    /**
     * Stays null until setData is called, so both JSON getters return null before then.
     */
    private Object data;


    public ApiResponse(final String url, final int code) {
        this.url = url;
        this.code = code;
        this.body = new byte[0];
    }

    public ApiResponse(final String url, final int code, byte[] body) {
        this.url = url;
        this.code = code;
        this.body = body;
    }


    public String getUrl() {
        return url;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getJsonObject() {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        } else {
            return null;
        }
    }

    public JSONArray getJsonArray() {
        if (data instanceof JSONArray) {
            return (JSONArray) data;
        } else {
            return null;
        }
    }

    public byte[] getBytes() {
        return body;
    }

    /**
     * For data {"error":{"message":"Bad token"}} this returns "Bad token."; a blank message gets
     * no period, and a missing field, a non-object error or any exception gives an empty string.
     */
    public String getErrorMessage() {
        String additional = "";
        try {
            JSONObject obj = getJsonObject();
            if (obj != null && obj.has("error") && obj.getJSONObject("error").has("message")) {
                additional = obj.getJSONObject("error").getString("message");
                if (null != additional && additional.trim().length() > 0) {
                    additional += ".";
                }
            }
        } catch (Exception ignore) {
        }
        return additional;
    }

}
